/*
 * Reads and discards one value of a given thrift type code from a ThriftProtocol, so a struct
 * reader can step over fields it does not know. Scalars use the matching fixed-width or
 * length-prefixed read, while structs, maps, sets and lists call skipField again for each nested
 * value until their contents are used up.
 */
package app.push;

/** Thrift helpers: skipping a value of a given type that a reader does not know. */
public final class ThriftUtils {

    public static void skipField(ThriftProtocol protocol, byte type) throws ThriftProtocolException {
        switch (type) {
            // Codes 2 and 3 take one byte each.
            case 2:
            case 3:
                protocol.readByte();
                break;
            case 4:
            // Codes 4 and 10 take eight bytes each.
            case 10:
                protocol.readI64();
                break;
            case 6:
                protocol.readI16();
                break;
            case 8:
                protocol.readI32();
                break;
            case 11:
                protocol.readString();
                break;
            case 12:
                // A nested struct is skipped field by field until the stop mark; field ids are
                // ignored.
                while (true) {
                    ThriftField field = protocol.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    }
                    skipField(protocol, field.type);
                }
                break;
            case 13: {
                // A map header is the key type byte, then readListBegin reads the value type and
                // the 32-bit count; each entry skips its key and then its value.
                byte keyType = protocol.readByte();
                ThriftList entries = protocol.readListBegin();
                for (int i = 0; i < entries.size; i++) {
                    skipField(protocol, keyType);
                    skipField(protocol, entries.elementType);
                }
                break;
            }
            case 14:
            case 15: {
                ThriftList items = protocol.readListBegin();
                for (int i = 0; i < items.size; i++) {
                    skipField(protocol, items.elementType);
                }
                break;
            }
            default:
                // An unknown code stops reading instead of leaving the stream out of step.
                throw new ThriftProtocolException("Unknown field type " + type);
        }
    }
}
