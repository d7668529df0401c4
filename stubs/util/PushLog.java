// Stands in for the vivo push SDK's logger; writes to android.util.Log.
package util;

import android.util.Log;

public final class PushLog {
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
