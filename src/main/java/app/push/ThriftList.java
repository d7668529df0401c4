package app.push;

/** A thrift list header: the element type and the element count. */
public final class ThriftList {
    public final byte elementType;
    public final int size;

    public ThriftList(byte elementType, int size) {
        this.elementType = elementType;
        this.size = size;
    }
}
