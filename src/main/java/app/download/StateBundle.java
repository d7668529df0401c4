/*
 * A bundle of download state. The constructor gives it a fresh component registry, timing and
 * timestamp records and a chunk offset record, with debug turned off.
 */
package app.download;

import java.io.File;

public final class StateBundle implements Cloneable {

    public ComponentRegistry registry;
    public StateBundle() {
        this.registry = new ComponentRegistry();
        this.timing = new TimingRecord();
        this.timestampRecord = new TimestampRecord();
        this.chunk = new OffsetRecord();
        this.debugEnabled = false;
    }
    public TimingRecord timing;
    public TimestampRecord timestampRecord;
    public File cacheDir;
    public OffsetRecord chunk;
    public boolean debugEnabled;
    public boolean paused;


    /**
     * Object.clone makes a shallow copy. The clone shares the registry, the records and cacheDir
     * with the original, so changing one through either bundle changes both.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
