/*
 * Mutable record of an offset, a length, a priority and a sequence number.
 */
package app.download;

public final class OffsetRecord extends records.RecordBase {
    public long length;
    public long offset;
    public int priority;
    public long sequence;

    /**
     * Starts sequence at -1, which KeyedItem compares as an ordinary number.
     */
    public OffsetRecord() {
        this.sequence = -1;
    }

    // Leaves sequence at 0.
    public OffsetRecord(int marker) {
    }
}
