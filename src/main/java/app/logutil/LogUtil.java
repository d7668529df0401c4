/*
 * The message client's log: the app's Logger, with info for log.
 */
package app.logutil;

import app.logging.Logger;

public final class LogUtil extends Logger {
    public static void info(String message) {
        log(message);
    }
}
