/*
 * Plain holder for one client report item. Only setTimestamp marks a setFields bit (bit 1);
 * eventType and reportEnabled are plain fields whose bits 0 and 2 this class never sets.
 */
package app.push;

import java.util.BitSet;

/** One client report item; setFields marks eventType (0), timestamp (1) and reportEnabled (2). */
public final class ReportData {
    public String category;
    public String source;
    public long eventType;
    public final BitSet setFields = new BitSet(3);
    public String content;
    public boolean reportEnabled;
    public long timestamp;
    public String packageName;
    public String destination;
    public String deviceId;
    public String reportType;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        setFields.set(1, true);
    }
}
