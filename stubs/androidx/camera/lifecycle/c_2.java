// Stands in for CameraX's provider lambda: gives the shared ProcessCameraProvider once CameraX is up.
package androidx.camera.lifecycle;

import android.content.Context;

public final class c_2 {
    public final Context context;
    public final int kind;

    public c_2(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    public Object apply(Object ignored) {
        ProcessCameraProvider.e.context = context;
        return ProcessCameraProvider.e;
    }
}
