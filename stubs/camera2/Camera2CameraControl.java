// Stands in for CameraX's Camera2CameraControlImpl: c enables the torch; the flash unit follows
// enableTorchInternal and then completes the pending torch request.
package camera2;

import androidx.concurrent.futures.k_2;
import androidx.concurrent.futures.n_2;

public final class Camera2CameraControl {
    public final TorchControl torch;
    public volatile boolean flashOn;

    public Camera2CameraControl(TorchControl torch) {
        this.torch = torch;
        torch.cameraControl = this;
    }

    public n_2 c(boolean enable) {
        return torch.enableTorch(enable);
    }

    public void enableTorchInternal(boolean enable) {
        torch.executor.execute(() -> {
            flashOn = enable && torch.hasFlashUnit;
            k_2 completer = torch.pendingCompleter;
            torch.pendingCompleter = null;
            if (completer != null) completer.a(null);
        });
    }
}
