package app.push;

/** A thrift failure while writing or reading a struct. */
public class WriteException extends Exception {
    public WriteException(String message) {
        super(message);
    }
}
