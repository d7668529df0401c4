/*
 * A Runnable for scanner follow-ups. Kind 0 dispatches an error made of two strings to the JS
 * emitter. Any other kind calls runDeferredTorch with a future, the manager and a Boolean.
 */
package com.sylaza.scanner;

import com.google.common.util.concurrent.ListenableFuture;

public final class ScannerDispatchRunnable implements Runnable {
    // Selects which call run() makes.
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public ScannerDispatchRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            SylazaQrScannerModule.dispatchError((SylazaQrScannerModule.JsEmitter) first, (String) second, (String) third);
        } else {
            CameraPreviewManager.runDeferredTorch((ListenableFuture) first, (CameraPreviewManager) second, (Boolean) third);
        }
    }
}
