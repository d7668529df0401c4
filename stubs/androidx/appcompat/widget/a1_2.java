// Stands in for the obfuscated protobuf-nano output writer (CodedOutputByteBufferNano).
package androidx.appcompat.widget;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class a1_2 {
    public final byte[] buffer;
    public final int a;
    public int b;

    public a1_2(byte[] buffer, int offset, int length) {
        this.buffer = buffer;
        this.b = offset;
        this.a = offset + length;
    }

    public void n(int field, int wireType) throws IOException {
        m(field << 3 | wireType);
    }

    public void m(int value) throws IOException {
        writeVarint(value & 0xFFFFFFFFL);
    }

    public void e(int field, int value) throws IOException {
        n(field, 0);
        writeVarint(value);
    }

    public void f(int field, String value) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        n(field, 2);
        m(bytes.length);
        // Running out of space throws a plain IOException here, whereas protobuf nano throws its
        // OutOfSpaceException, a subclass of IOException.
        if (a - b < bytes.length) {
            throw new IOException("CodedOutputStream was writing to a flat byte array and ran out of space.");
        }
        System.arraycopy(bytes, 0, buffer, b, bytes.length);
        b += bytes.length;
    }

    private void writeVarint(long value) throws IOException {
        do {
            if (b == a) {
                throw new IOException("CodedOutputStream was writing to a flat byte array and ran out of space.");
            }
            buffer[b++] = (byte) ((value & 0x7F) | (value >>> 7 != 0 ? 0x80 : 0));
            value >>>= 7;
        } while (value != 0);
    }

    public static int varintSize(int value) {
        int size = 1;
        while ((value & ~0x7F) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }

    public static int j(int field) {
        return varintSize(field << 3);
    }

    public static int a(int field, int value) {
        return j(field) + (value >= 0 ? varintSize(value) : 10);
    }

    public static int b(int field, String value) {
        int length = value.getBytes(StandardCharsets.UTF_8).length;
        return j(field) + varintSize(length) + length;
    }
}
