/*
 * One custom config entry: an int key (field 1) and a string value (field 2), both required.
 */
package app.push;

import java.util.Objects;

public final class CustomConfig implements ThriftStruct {
    /**
     * Thrift type 8 is i32 and type 11 is string, matching key (id 1) and value (id 2).
     */
    private static final ThriftField KEY_FIELD = new ThriftField((byte) 8, (short) 1);
    private static final ThriftField VALUE_FIELD = new ThriftField((byte) 11, (short) 2);

    public int key;
    public String value;

    public CustomConfig() {
    }

    public CustomConfig(int key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public void write(ThriftProtocol protocol) throws ThriftProtocolException {
        // The check runs before any byte is written, so a failure leaves the protocol untouched.
        if (value == null) {
            throw new ThriftProtocolException("Required field 'value' was not present! Struct: " + this);
        }
        protocol.writeFieldBegin(KEY_FIELD);
        protocol.writeI32(key);
        protocol.writeFieldBegin(VALUE_FIELD);
        protocol.writeString(value);
        // A zero byte is the thrift stop marker that ends the struct.
        protocol.writeByte((byte) 0);
    }

    @Override
    public void read(ThriftProtocol protocol) throws WriteException {
        // Fields are read until the stop marker; unknown ids, and known ids with the wrong type,
        // are skipped so later fields still parse.
        while (true) {
            ThriftField field = protocol.readFieldBegin();
            if (field.type == 0) {
                break;
            } else if (field.id == 1 && field.type == 8) {
                key = protocol.readI32();
            } else if (field.id == 2 && field.type == 11) {
                value = protocol.readString();
            } else {
                ThriftUtils.skipField(protocol, field.type);
            }
        }
        // Only value is checked: a missing key stays at whatever it held, 0 on a new object.
        if (value == null) {
            throw new ThriftProtocolException("Required field 'value' was not present! Struct: " + this);
        }
    }

    @Override
    public int compareTo(Object other) {
        CustomConfig config = (CustomConfig) other;
        int result = ProtoMessage.compareInts(key, config.key);
        // Orders by key, then by value as text; String.valueOf turns null into "null" instead of
        // throwing, so (1,"b") compared with (1,"a") is positive.
        return result != 0 ? result : String.valueOf(value).compareTo(String.valueOf(config.value));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CustomConfig && key == ((CustomConfig) o).key && Objects.equals(value, ((CustomConfig) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }

    @Override
    public String toString() {
        return "CustomConfig(key:" + key + ", value:" + value + ")";
    }
}
