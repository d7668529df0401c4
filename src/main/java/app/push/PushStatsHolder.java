package app.push;

import java.util.LinkedList;

/** The shared PushStatsManager, whose host keeps the queued records in a LinkedList. */
public final class PushStatsHolder {
    public static final PushStatsManager instance = new PushStatsManager();
    static {
        instance.host = new PushHost(new LinkedList<RecordEntry>());
    }
}
