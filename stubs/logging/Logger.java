// Stands in for CameraX's Logger.
package logging;

import android.util.Log;

public final class Logger {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
