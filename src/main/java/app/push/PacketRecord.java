/*
 * One statistics packet as a thrift struct: packetId (field 1, string), type (2, i32), version
 * (3, i32) and timestamp (4, i32), the timestamp written only when flags bit 4 says it is set.
 */
package app.push;

import java.util.BitSet;

public final class PacketRecord {
    private static final ThriftField ID_FIELD = new ThriftField((byte) 11, (short) 1);
    private static final ThriftField TYPE_FIELD = new ThriftField((byte) 8, (short) 2);
    private static final ThriftField VERSION_FIELD = new ThriftField((byte) 8, (short) 3);
    private static final ThriftField TIMESTAMP_FIELD = new ThriftField((byte) 8, (short) 4);

    public String packetId;
    public int type;
    public int version;
    public int timestamp;
    public final BitSet flags = new BitSet(5);

    public void writeTo(ThriftProtocol protocol) throws WriteException {
        if (packetId != null) {
            protocol.writeFieldBegin(ID_FIELD);
            protocol.writeString(packetId);
        }
        protocol.writeFieldBegin(TYPE_FIELD);
        protocol.writeI32(type);
        protocol.writeFieldBegin(VERSION_FIELD);
        protocol.writeI32(version);
        if (flags.get(4)) {
            protocol.writeFieldBegin(TIMESTAMP_FIELD);
            protocol.writeI32(timestamp);
        }
        protocol.writeByte((byte) 0);
    }
}
