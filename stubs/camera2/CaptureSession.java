// Stands in for CameraX's Camera2 CaptureSession: release completes once the session is released.
package camera2;

import com.google.common.util.concurrent.ListenableFuture;
import futures.SettableFuture;

public class CaptureSession {
    public boolean released;

    public ListenableFuture release() {
        released = true;
        SettableFuture future = new SettableFuture();
        future.set(null);
        return future;
    }
}
