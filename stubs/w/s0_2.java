// Stands in for CameraX's Preview use case: shows the camera picture through its surface provider.
package w;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

import y.r0_2;

public final class s0_2 {
    public static final Executor t = new Handler(Looper.getMainLooper())::post;
    public final r0_2 config;
    public Executor n;
    private Consumer<Bitmap> surfaceProvider;

    public s0_2(r0_2 config) {
        this.config = config;
    }

    public void D(Consumer<Bitmap> provider) {
        surfaceProvider = provider;
    }

    void show(Bitmap picture) {
        if (surfaceProvider != null) n.execute(() -> surfaceProvider.accept(picture));
    }
}
