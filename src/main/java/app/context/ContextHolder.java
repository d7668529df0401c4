/*
 * A single shared holder keeps the first non-null context handed to it, preferring that context's
 * application context.
 */
package app.context;

import android.content.Context;

public final class ContextHolder {
    public static final ContextHolder instance = new ContextHolder();
    public Context appContext = null;
    public long timestamp = 0;

    public synchronized void setAppContext(Context context) {
        // The context is stored only once, and later calls are ignored. A null argument is
        // skipped. If getApplicationContext returns null, the given context itself is kept.
        if (appContext == null) {
            if (context == null) return;
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
