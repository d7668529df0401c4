/*
 * Handles a received push message.
 */
package app.handler;

import app.message.PushMessage;

public interface MessageHandler {
    void handle(PushMessage message);
}
