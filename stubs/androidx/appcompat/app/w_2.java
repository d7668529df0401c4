// Stands in for an obfuscated CameraX function adapter: applies the wrapped provider lambda.
package androidx.appcompat.app;

import androidx.camera.lifecycle.c_2;

public final class w_2 {
    public final Object function;
    public final int kind;

    public w_2(Object function, int kind) {
        this.function = function;
        this.kind = kind;
    }

    public Object apply(Object input) {
        return ((c_2) function).apply(input);
    }
}
