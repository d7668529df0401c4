// Stands in for CameraX's Camera2CameraInfoImpl: d tells whether there is a flash unit, g is the torch state.
package camera2;

import androidx.lifecycle.c0_2;

public final class Camera2CameraInfo {
    private final TorchControl torch;

    public Camera2CameraInfo(TorchControl torch) {
        this.torch = torch;
    }

    public boolean d() { return torch.hasFlashUnit; }

    public c0_2 g() { return torch.torchState; }
}
