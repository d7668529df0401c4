// Stands in for androidx.core's ContextCompat.
package n0;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * Calls Context directly, skipping ContextCompat's older-API fallbacks.
 */
public final class h_2 {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static Executor getMainExecutor(Context context) {
        return context.getMainExecutor();
    }
}
