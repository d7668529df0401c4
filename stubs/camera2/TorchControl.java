// Stands in for CameraX's TorchControl; TorchEnableTask holds its enableTorch step.
package camera2;

import androidx.concurrent.futures.k_2;
import androidx.concurrent.futures.n_2;
import androidx.lifecycle.c0_2;

import com.sylaza.scanner.TorchEnableTask;

import java.util.concurrent.Executor;

public final class TorchControl {
    public final c0_2 torchState = new c0_2(0);
    public final boolean hasFlashUnit;
    public final Executor executor;
    public volatile boolean isActive;
    public boolean targetTorchEnabled;
    public Camera2CameraControl cameraControl;
    public k_2 pendingCompleter;

    public TorchControl(boolean hasFlashUnit, Executor executor) {
        this.hasFlashUnit = hasFlashUnit;
        this.executor = executor;
    }

    public static void setTorchState(c0_2 liveData, int state) {
        liveData.setValue(state);
    }

    n_2 enableTorch(boolean enable) {
        n_2 future = new n_2();
        executor.execute(new TorchEnableTask(1, this, new k_2(future), enable));
        return future;
    }
}
