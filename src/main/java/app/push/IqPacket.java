package app.push;

/** An IQ packet; classes of this type in smack.providers are registered as classes. */
public abstract class IqPacket {
}
