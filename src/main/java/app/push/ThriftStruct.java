package app.push;

/** A thrift struct that writes itself to and reads itself from a ThriftProtocol. */
public interface ThriftStruct extends Comparable {
    void write(ThriftProtocol protocol) throws WriteException;

    void read(ThriftProtocol protocol) throws WriteException;
}
