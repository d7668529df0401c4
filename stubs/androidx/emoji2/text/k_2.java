// Stands in for emoji2's background load task: finds the system emoji font provider for the
// loader's context; this device stand-in has no font service, so the load fails, then the
// executor is shut down.
package androidx.emoji2.text;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ThreadPoolExecutor;

import loading.LoadCallback;

public final class k_2 implements Runnable {
    public final Object loader;
    public final LoadCallback callback;
    public final ThreadPoolExecutor executor;
    public final int variant;

    public k_2(Object loader, LoadCallback callback, ThreadPoolExecutor executor, int variant) {
        this.loader = loader;
        this.callback = callback;
        this.executor = executor;
        this.variant = variant;
    }

    @Override
    public void run() {
        try {
            Context context = (Context) ((app.wrapper.VariantHolder) loader).value;
            boolean found = !context.getPackageManager()
                    .queryIntentContentProviders(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0).isEmpty();
            throw new RuntimeException(found ? "EmojiCompat font download is not available here."
                    : "EmojiCompat font provider not available on this device.");
        } catch (Throwable t) {
            callback.onFailed(t);
            executor.shutdown();
        }
    }
}
