/*
 * The push code's log: the push SDK's PushLogger under the name this code uses.
 */
package app.logging;

import logging.PushLogger;

public class Logger {
    public static void log(String message) {
        PushLogger.info(message);
    }
}
