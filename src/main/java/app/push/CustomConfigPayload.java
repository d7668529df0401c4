/*
 * Holds a required list of CustomConfig entries and moves it to and from a Thrift protocol. read
 * fills the list from field 1 and rejects input that lacks it, while write emits that one field as
 * a list of structs and fails when it is null. compareTo orders by class name, then by whether a
 * list is present, then by list contents. equals treats two null lists as equal.
 */
package app.push;

import java.io.Serializable;
import java.util.ArrayList;

public final class CustomConfigPayload implements ThriftStruct, Serializable, Cloneable {

    /**
     * Field id 1 with type 15, the Thrift list type; read checks both before parsing.
     */
    public static final ThriftField CUSTOM_CONFIGS_FIELD = new ThriftField((byte) 15, (short) 1);

    /**
     * Required; holds CustomConfig objects, which are cast on write and created on read.
     */
    public ArrayList customConfigs;

    @Override
    public final void write(ThriftProtocol protocol) throws ThriftProtocolException {
        if (customConfigs == null) {
            throw new ThriftProtocolException("Required field 'customConfigs' was not present! Struct: " + toString());
        } else {
            if (customConfigs != null) {
                protocol.writeFieldBegin(CUSTOM_CONFIGS_FIELD);
                {
                    // Element type 12 (Thrift struct) and then the element count form the list
                    // header, followed by each entry written in turn.
                    protocol.writeByte((byte) 12);
                    protocol.writeI32(customConfigs.size());
                    for (Object customConfigItem : customConfigs) {
                        ((CustomConfig) customConfigItem).write(protocol);
                    }
                }
            }
            // Type byte 0 is the field-stop marker that ends the struct; read relies on it to
            // leave its loop.
            protocol.writeByte((byte) 0);
            return;
        }
    }

    @Override
    public final int compareTo(Object thriftStruct) {
        Class thisClass = getClass();
        CustomConfigPayload configPayload = (CustomConfigPayload) thriftStruct;
        if (!thisClass.equals(configPayload.getClass())) {
            return thisClass.getName().compareTo(configPayload.getClass().getName());
        } else {
            // Presence compares as a Boolean, so a payload with no list sorts before one that has
            // a list.
            Boolean hasConfigs = customConfigs != null;
            int comparison = hasConfigs.compareTo(configPayload.customConfigs != null);
            if (comparison != 0) {
                return comparison;
            } else {
                if (customConfigs != null) {
                    // Only reached when both sides hold a list, since presence already matched.
                    comparison = ProtoMessage.compareLists(customConfigs, configPayload.customConfigs);
                    if (comparison != 0) {
                        return comparison;
                    }
                }
                return 0;
            }
        }
    }

    @Override
    public final void read(ThriftProtocol protocol) throws WriteException {
        do {
            ThriftField field = protocol.readFieldBegin();
            byte type = field.type;
            if (type != 0) {
                int id = field.id;
                // Unknown field ids, and field 1 with a type other than list, are skipped so the
                // reader stays aligned with the next field.
                if (id != 1) {
                    ThriftUtils.skipField(protocol, type);
                } else if (type == 15) {
                    ThriftList list = protocol.readListBegin();
                    // Replaces any earlier list, so a repeated field 1 keeps only the last one
                    // read.
                    customConfigs = new ArrayList(list.size);
                    for (int index = 0; index < list.size; index++) {
                        CustomConfig customConfig = new CustomConfig();
                        customConfig.read(protocol);
                        customConfigs.add(customConfig);
                    }
                } else {
                    ThriftUtils.skipField(protocol, type);
                }
            } else if (customConfigs != null) {
                return;
            } else {
                throw new ThriftProtocolException("Required field 'customConfigs' was not present! Struct: " + toString());
            }
        } while (true);
    }

    @Override
    public final boolean equals(Object o) {
        if (o != null && (o instanceof CustomConfigPayload)) {
            CustomConfigPayload customConfigPayload = (CustomConfigPayload) o;
            boolean otherHasConfigs = true;
            boolean hasConfigs = customConfigs != null;
            if (customConfigPayload.customConfigs == null) {
                otherHasConfigs = false;
            }
            // Unequal when exactly one side is null, or when both are non-null and the lists
            // differ; two null lists compare equal.
            if ((hasConfigs || otherHasConfigs) && (!hasConfigs || !otherHasConfigs || !customConfigs.equals(customConfigPayload.customConfigs))) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("XmPushActionCustomConfig");
        sb.append("(");
        sb.append("customConfigs:");
        if (customConfigs == null) {
            sb.append("null");
        } else {
            sb.append(customConfigs);
        }
        sb.append(")");
        return sb.toString();
    }
}
