/*
 * A Function1 bound to a Handler and a JS emitter that forwards a value to SylazaQrScannerModule.
 * Kind 0 posts a scanned string, and any other kind posts a Long heartbeat.
 */
package com.sylaza.scanner;

import android.os.Handler;

import kotlin.jvm.functions.Function1;

public final class QrScanEmitterFunction implements Function1 {
    // Selects which call invoke() makes.
    public final int kind;
    public final Handler handler;
    public final SylazaQrScannerModule.JsEmitter emitter;

    public QrScanEmitterFunction(Handler handler, SylazaQrScannerModule.JsEmitter emitter, int kind) {
        this.kind = kind;
        this.handler = handler;
        this.emitter = emitter;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                return SylazaQrScannerModule.postScan(this.handler, this.emitter, (String) value);
            // Any kind other than 0 expects a Long value, so a String here fails the cast.
            default:
                return SylazaQrScannerModule.postHeartbeat(this.handler, this.emitter, (Long) value);
        }
    }
}
