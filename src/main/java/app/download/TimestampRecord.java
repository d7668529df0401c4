/*
 * Plain record holding a single last-modified time value.
 */
package app.download;

public final class TimestampRecord extends records.RecordBase {
    public long lastModified;
}
