/*
 * The push code's log, written to the Android log under the tag "Push".
 */
package app.logging;

import android.util.Log;

public class Logger {
    public static void log(String message) {
        Log.i("Push", message);
    }
}
