// Stands in for CameraX's TorchControl; TorchEnableTask holds its enableTorch step.
package camera2;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.c0_2;

import com.google.common.util.concurrent.ListenableFuture;
import com.sylaza.scanner.TorchEnableTask;

import java.util.concurrent.Executor;

public final class TorchControl {
    public final c0_2 torchState = new c0_2(0);
    public final boolean hasFlashUnit;
    public final Executor executor;
    public volatile boolean isActive;
    public boolean targetTorchEnabled;
    public Camera2CameraControl cameraControl;
    public CallbackToFutureAdapter.Completer<Object> pendingCompleter;

    public TorchControl(boolean hasFlashUnit, Executor executor) {
        this.hasFlashUnit = hasFlashUnit;
        this.executor = executor;
    }

    /**
     * Sets the value directly on any thread; CameraX's TorchControl posts it instead when called
     * off the main thread.
     */
    public static void setTorchState(c0_2 liveData, int state) {
        liveData.setValue(state);
    }

    ListenableFuture<Object> enableTorch(boolean enable) {
        return CallbackToFutureAdapter.getFuture(completer -> {
            executor.execute(new TorchEnableTask(1, this, completer, enable));
            return "enableTorch";
        });
    }
}
