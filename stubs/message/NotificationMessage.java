// Stands in for the vivo push SDK's notification message.
package message;

public class NotificationMessage {
    public long messageId;

    public NotificationMessage(long messageId) {
        this.messageId = messageId;
    }
}
