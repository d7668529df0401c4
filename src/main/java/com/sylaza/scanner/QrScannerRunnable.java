/*
 * A Runnable that defers one of three scanner actions chosen by kind. It either delivers a scan
 * string to the JS emitter, stops the camera preview, or reports a torch result to a JS callback.
 * The two slots are cast per kind, so their types must match it.
 */
package com.sylaza.scanner;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import preview.PreviewView;

public final class QrScannerRunnable implements Runnable {
    // Selects which call run() makes.
    public final int kind;
    public final Object first;
    public final Object second;

    public QrScannerRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                SylazaQrScannerModule.dispatchScan((SylazaQrScannerModule.JsEmitter) first, (String) second);
                return;
            case 1:
                CameraPreviewManager.runStopPreview((PreviewView) first, (CameraPreviewManager) second);
                return;
            // Every kind other than 0 and 1 runs the torch result path.
            default:
                SylazaQrScannerModule.invokeTorchResult((UniJSCallback) first, (SylazaQrScannerModule) second);
                return;
        }
    }
}
