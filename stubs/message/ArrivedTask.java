// Stands in for the vivo push SDK's notification-arrived task, holding the arrived message.
package message;

public class ArrivedTask {
    public final NotificationMessage message;

    public ArrivedTask(NotificationMessage message) {
        this.message = message;
    }
}
