/*
 * Plain record of start and end times plus row and column counts.
 */
package app.download;

public final class TimingRecord extends records.RecordBase {
    public long endTime;
    public int columns;
    public long startTime;
    public int rows;
}
