package app.push;

/** One queued statistics record. */
public final class RecordEntry {
    public PacketRecord record;
}
