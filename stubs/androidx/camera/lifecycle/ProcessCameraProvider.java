// Stands in for CameraX's ProcessCameraProvider: binds use cases to the one camera device.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import w.j_2;
import w.m_2;
import w.o_2;

public final class ProcessCameraProvider {
    public static final ProcessCameraProvider e = new ProcessCameraProvider();
    public final Object a = new Object();
    public ListenableFuture<Object> b;
    public o_2 cameraX;
    public Context context;
    private j_2 camera;

    /**
     * The selector is ignored and one camera serves every owner, whereas CameraX chooses the
     * camera by the selector.
     */
    public j_2 bindToLifecycle(LifecycleOwner owner, m_2 selector, Object... useCases) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException("Trying to create use case mediator with destroyed lifecycle.");
        }
        if (camera == null) camera = new j_2();
        camera.open(useCases);
        return camera;
    }

    public void c() {
        if (camera != null) camera.close();
        camera = null;
    }
}
