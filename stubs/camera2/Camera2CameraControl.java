// Stands in for CameraX's Camera2CameraControlImpl: c enables the torch; the flash unit follows
// enableTorchInternal and then completes the pending torch request.
package camera2;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

public final class Camera2CameraControl {
    public final TorchControl torch;
    public volatile boolean flashOn;

    public Camera2CameraControl(TorchControl torch) {
        this.torch = torch;
        torch.cameraControl = this;
    }

    public ListenableFuture<Object> c(boolean enable) {
        return torch.enableTorch(enable);
    }

    public void enableTorchInternal(boolean enable) {
        torch.executor.execute(() -> {
            flashOn = enable && torch.hasFlashUnit;
            CallbackToFutureAdapter.Completer<Object> completer = torch.pendingCompleter;
            torch.pendingCompleter = null;
            if (completer != null) completer.set(null);
        });
    }
}
