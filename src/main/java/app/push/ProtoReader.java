/*
 * Reads protocol-buffer wire data from a byte range: tags, varints and length-delimited strings,
 * and skips unknown fields. lastTag holds the last tag read, 0 once the range is used up.
 */
package app.push;

import java.nio.charset.StandardCharsets;

public final class ProtoReader {
    public final byte[] data;
    /**
     * Index of the next unread byte; it only moves forward.
     */
    public int position;
    /**
     * Exclusive end of the range: offset plus length.
     */
    public final int limit;
    public int lastTag;

    public ProtoReader(byte[] data, int offset, int length) {
        this.data = data;
        this.position = offset;
        this.limit = offset + length;
    }

    public int readTag() {
        // Reaching the limit exactly is a normal end and returns 0, while a zero read from the
        // data is invalid.
        if (position == limit) {
            lastTag = 0;
            return 0;
        }
        // Under protobuf encoding a tag packs the field number into its high bits and the wire
        // type into its low 3 bits, which skipField reads.
        lastTag = (int) readVarint();
        if (lastTag == 0) {
            throw new IllegalArgumentException("Protocol message contained an invalid tag (zero).");
        }
        return lastTag;
    }

    public long readVarint() {
        long result = 0;
        // Seven bits per byte, low group first, with the high bit meaning more bytes follow; bytes
        // 0xAC 0x02 give 44 | (2 << 7) = 300. A varint still unfinished after ten bytes is
        // rejected.
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = readByte();
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new IllegalArgumentException("CodedInputStream encountered a malformed varint.");
    }

    public int readInt32() {
        return (int) readVarint();
    }

    public String readString() {
        int length = readInt32();
        // A negative or overlong length is rejected before any bytes are decoded, so reads never
        // pass the limit.
        if (length < 0 || length > limit - position) {
            throw new IllegalArgumentException("While parsing a protocol message, the input ended unexpectedly.");
        }
        String text = new String(data, position, length, StandardCharsets.UTF_8);
        position += length;
        return text;
    }

    /** Skips the field the tag starts; returns false for an end-group tag. */
    public boolean skipField(int tag) {
        // Wire types: 0 varint, 1 eight bytes, 2 length-prefixed, 3 start group, 4 end group, 5
        // four bytes.
        switch (tag & 7) {
            case 0:
                readVarint();
                return true;
            case 1:
                skip(8);
                return true;
            case 2:
                skip(readInt32());
                return true;
            case 3:
                // Skips nested fields until an end-group tag (skipField returns false) or the end
                // of the range.
                int next;
                do {
                    next = readTag();
                } while (next != 0 && skipField(next));
                return true;
            case 4:
                return false;
            case 5:
                skip(4);
                return true;
            default:
                throw new IllegalArgumentException("Protocol message tag had invalid wire type.");
        }
    }

    private void skip(int count) {
        if (count < 0 || count > limit - position) {
            throw new IllegalArgumentException("While parsing a protocol message, the input ended unexpectedly.");
        }
        position += count;
    }

    private byte readByte() {
        if (position == limit) {
            throw new IllegalArgumentException("While parsing a protocol message, the input ended unexpectedly.");
        }
        return data[position++];
    }
}
