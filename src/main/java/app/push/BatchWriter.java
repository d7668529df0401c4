package app.push;

/** A thrift protocol writing into a batch's bytes. */
public final class BatchWriter extends ThriftProtocol {
    public BatchWriter(BatchState state) {
        super(null, state.items);
    }
}
