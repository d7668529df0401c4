/*
 * A batch of statistics packets as a thrift struct: tag (field 1, string, required), packets
 * (2, list of structs) and simOperator (3, string, only when known).
 */
package app.push;

import java.util.ArrayList;

public final class PushMessage {
    private static final ThriftField TAG_FIELD = new ThriftField((byte) 11, (short) 1);
    /**
     * Thrift type 15 is a list; type 11 is a string.
     */
    private static final ThriftField PACKETS_FIELD = new ThriftField((byte) 15, (short) 2);
    private static final ThriftField OPERATOR_FIELD = new ThriftField((byte) 11, (short) 3);

    public String tag;
    public ArrayList packets;
    public String simOperator;

    public void writeTo(ThriftProtocol protocol) throws WriteException {
        // Both required fields are checked before anything is written, so a failure leaves the
        // protocol untouched.
        if (tag == null || packets == null) {
            throw new ThriftProtocolException("Required field 'tag' or 'packets' was not present!");
        }
        protocol.writeFieldBegin(TAG_FIELD);
        protocol.writeString(tag);
        protocol.writeFieldBegin(PACKETS_FIELD);
        // The list header is the element type (12, struct) followed by the element count as an
        // i32.
        protocol.writeByte((byte) 12);
        protocol.writeI32(packets.size());
        // Every element must be a PacketRecord, or the cast throws partway through writing.
        for (Object packet : packets) {
            ((PacketRecord) packet).writeTo(protocol);
        }
        // simOperator is optional and is written only when it is set.
        if (simOperator != null) {
            protocol.writeFieldBegin(OPERATOR_FIELD);
            protocol.writeString(simOperator);
        }
        protocol.writeByte((byte) 0);
    }
}
