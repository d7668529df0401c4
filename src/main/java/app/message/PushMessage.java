/*
 * A received push message; messageType 1 asks to revoke the notification notifyId.
 */
package app.message;

import java.util.Map;

public class PushMessage {
    public int messageType;
    public int notifyId;
    public String messageId;
    public String taskId;
    public String appKey;
    public String groupKey;
    public String extra;
    public Map<String, String> params;
}
