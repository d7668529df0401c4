package app.push;

/** Invalid thrift data: a missing required field, a bad size or input that ends early. */
public class ThriftProtocolException extends WriteException {
    public ThriftProtocolException(String message) {
        super(message);
    }
}
