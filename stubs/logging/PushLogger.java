// Stands in for the push SDK's logger; writes to android.util.Log.
package logging;

import android.util.Log;

public final class PushLogger {
    private static final String TAG = "PushLogger";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
