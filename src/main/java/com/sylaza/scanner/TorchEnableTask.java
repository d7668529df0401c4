/*
 * A Runnable that, for kind 0, hands a future, the manager and the flag to
 * CameraPreviewManager.runSetTorch. For any other kind, it applies the enable or disable request
 * to a TorchControl and resolves the supplied completer.
 */
package com.sylaza.scanner;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.c0_2;

import camera2.TorchControl;

import com.google.common.util.concurrent.ListenableFuture;

import errors.OperationCanceledException;

public final class TorchEnableTask implements Runnable {
    // Selects which call run() makes.
    public final int kind;
    public final Object first;
    public final Object second;
    public final boolean enable;

    public TorchEnableTask(int kind, Object first, Object second, boolean enable) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.enable = enable;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            CameraPreviewManager.runSetTorch((ListenableFuture) first, (CameraPreviewManager) second, enable);
            return;
        }
        TorchControl torchControl = (TorchControl) first;
        CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) second;
        c0_2 torchState = torchControl.torchState;
        // Without a flash unit the request fails and the torch state is left as it is. A null
        // completer means no caller is told.
        if (!torchControl.hasFlashUnit) {
            if (completer != null) {
                completer.setException(new IllegalStateException("No flash unit"));
            }
        } else if (!torchControl.isActive) {
            // While the camera is inactive, the torch state is forced to 0 and the request fails
            // as cancelled.
            TorchControl.setTorchState(torchState, 0);
            if (completer != null) {
                completer.setException(new OperationCanceledException("Camera is not active."));
            }
        } else {
            // The new target is recorded and sent to the camera control, and the state becomes 1
            // or 0 right away.
            torchControl.targetTorchEnabled = enable;
            torchControl.cameraControl.enableTorchInternal(enable);
            TorchControl.setTorchState(torchState, enable ? 1 : 0);
            // Only one request stays pending: any earlier completer is failed before this one
            // replaces it. This completer is stored rather than completed here.
            CallbackToFutureAdapter.Completer pendingCompleter = torchControl.pendingCompleter;
            if (pendingCompleter != null) {
                pendingCompleter.setException(new OperationCanceledException("There is a new enableTorch being set"));
            }
            torchControl.pendingCompleter = completer;
        }
    }
}
