/*
 * One revoked message as reported: whose it was, which message, its group and data.
 */
package app.message;

import java.util.Map;

public final class RevokeRecord {
    public String appKey;
    public String packageName;
    public String taskId;
    public String messageId;
    public String groupKey;
    public String event;
    public String extra;
    /**
     * The map passed in is stored as is.
     */
    public Map<String, String> params;

    /**
     * Delegates packageName and groupKey to the short constructor, then fills the remaining
     * fields.
     */
    public RevokeRecord(String appKey, String packageName, String taskId, String messageId, String groupKey, String event, String extra, Map<String, String> params) {
        this(packageName, groupKey);
        this.appKey = appKey;
        this.taskId = taskId;
        this.messageId = messageId;
        this.event = event;
        this.extra = extra;
        this.params = params;
    }

    /**
     * The short form leaves every other field null.
     */
    public RevokeRecord(String packageName, String groupKey) {
        this.packageName = packageName;
        this.groupKey = groupKey;
    }
}
