/*
 * Plain record of a byte array together with its length and a timestamp.
 */
package app.download;

public final class BinaryPayloadRecord extends records.RecordBase {
    public byte[] data;
    public long timestamp;
    public int length;
}
