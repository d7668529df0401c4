/*
 * Thrift binary protocol over a stream: a field header is its type byte and a 16-bit id, a list
 * header the element type and a 32-bit count, numbers are big-endian, strings are length-prefixed
 * UTF-8.
 */
package app.push;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Either stream may be null, giving a read-only or write-only protocol; the tests read with a null
 * output and write with a null input, and calling a method for the missing side fails with
 * NullPointerException.
 */
public class ThriftProtocol {
    private final DataInputStream in;
    private final DataOutputStream out;

    public ThriftProtocol(InputStream in, OutputStream out) {
        this.in = in == null ? null : new DataInputStream(in);
        this.out = out == null ? null : new DataOutputStream(out);
    }

    /**
     * Writes the type byte and then the id as two big-endian bytes, so ThriftField(11, 7) becomes
     * the bytes 11, 0, 7.
     */
    public void writeFieldBegin(ThriftField field) throws ThriftProtocolException {
        writeByte(field.type);
        writeI16(field.id);
    }

    /**
     * Each writer and reader turns an IOException into a ThriftProtocolException carrying the
     * exception's toString, so callers handle one checked WriteException type.
     */
    public void writeByte(byte value) throws ThriftProtocolException {
        try {
            out.writeByte(value);
        } catch (IOException e) {
            throw new ThriftProtocolException(e.toString());
        }
    }

    public void writeI16(short value) throws ThriftProtocolException {
        try {
            out.writeShort(value);
        } catch (IOException e) {
            throw new ThriftProtocolException(e.toString());
        }
    }

    public void writeI32(int value) throws ThriftProtocolException {
        try {
            out.writeInt(value);
        } catch (IOException e) {
            throw new ThriftProtocolException(e.toString());
        }
    }

    /**
     * The length prefix counts UTF-8 bytes, not characters, so "é" is written as length 2 followed
     * by two bytes; a null value throws in getBytes before anything is written.
     */
    public void writeString(String value) throws ThriftProtocolException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeI32(bytes.length);
        try {
            out.write(bytes);
        } catch (IOException e) {
            throw new ThriftProtocolException(e.toString());
        }
    }

    /** Reads a field header; a stop mark (type 0) has no id. */
    public ThriftField readFieldBegin() throws ThriftProtocolException {
        byte type = readByte();
        // A stop mark (type 0) consumes one byte and gets id 0, so a struct reader can end on that
        // single byte.
        return new ThriftField(type, type == 0 ? 0 : readI16());
    }

    public ThriftList readListBegin() throws ThriftProtocolException {
        byte type = readByte();
        int size = readI32();
        // A negative count is rejected here so element loops never start on one; a count of 0 is
        // accepted and gives an empty list.
        if (size < 0) {
            throw new ThriftProtocolException("Negative length: " + size);
        }
        return new ThriftList(type, size);
    }

    /**
     * A stream that ends early makes DataInputStream throw EOFException, so truncated input
     * surfaces as ThriftProtocolException here and in the other readers.
     */
    public byte readByte() throws ThriftProtocolException {
        try {
            return in.readByte();
        } catch (IOException e) {
            throw new ThriftProtocolException(e.toString());
        }
    }

    public short readI16() throws ThriftProtocolException {
        try {
            return in.readShort();
        } catch (IOException e) {
            throw new ThriftProtocolException(e.toString());
        }
    }

    public int readI32() throws ThriftProtocolException {
        try {
            return in.readInt();
        } catch (IOException e) {
            throw new ThriftProtocolException(e.toString());
        }
    }

    public long readI64() throws ThriftProtocolException {
        try {
            return in.readLong();
        } catch (IOException e) {
            throw new ThriftProtocolException(e.toString());
        }
    }

    public String readString() throws ThriftProtocolException {
        int length = readI32();
        // The length is checked before the array is allocated, and readFully needs exactly that
        // many bytes, so short input throws instead of returning part of a string.
        if (length < 0) {
            throw new ThriftProtocolException("Negative length: " + length);
        }
        byte[] bytes = new byte[length];
        try {
            in.readFully(bytes);
        } catch (IOException e) {
            throw new ThriftProtocolException(e.toString());
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
