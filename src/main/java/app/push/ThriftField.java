package app.push;

/** A thrift field header: its type (0 is the stop mark) and its id. */
public final class ThriftField {
    public final byte type;
    public final short id;

    public ThriftField(byte type, short id) {
        this.type = type;
        this.id = id;
    }
}
