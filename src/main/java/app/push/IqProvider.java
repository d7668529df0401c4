package app.push;

/** Parses IQ packets; classes of this type in smack.providers are registered as instances. */
public interface IqProvider {
}
