package app.push;

/** A packet extension; classes of this type in smack.providers are registered as classes. */
public interface PacketExtension {
}
