/*
 * Adapts a BitmapAnimationBackend into a no-argument Kotlin function: invoke passes the stored
 * backend to one of two static methods on that class, and variant picks which one.
 */
package app.animation;

import com.facebook.fresco.animation.bitmap.BitmapAnimationBackend;

import kotlin.jvm.functions.Function0;

public final class BackendFunction implements Function0 {
    public final int variant;
    public final BitmapAnimationBackend backend;

    public BackendFunction(BitmapAnimationBackend backend, int variant) {
        this.variant = variant;
        this.backend = backend;
    }

    @Override
    public final Object invoke() {
        // Variant 0 selects b, and every other value selects a, not just 1.
        switch (this.variant) {
            case 0:
                return BitmapAnimationBackend.b(this.backend);
            default:
                return BitmapAnimationBackend.a(this.backend);
        }
    }
}
