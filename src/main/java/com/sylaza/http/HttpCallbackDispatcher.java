/*
 * A Function1 that routes a single value, together with the stored receiver, to one of four static
 * handlers chosen by kind. The handlers cover HTTP request completion, barcode scan results, a
 * preview start failure and a tile overlay check. The receiver and the value are cast to the types
 * that kind expects.
 */
package com.sylaza.http;

import com.sylaza.scanner.BarcodeAnalyzer;
import com.sylaza.scanner.CameraPreviewManager;
import com.sylaza.tianditu.TiandituMapManager;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import layer.MapOverlay;

import map.OverlayHolder;

public final class HttpCallbackDispatcher implements Function1 {
    // Selects which call invoke() makes.
    public final int kind;
    public final Object receiver;

    public HttpCallbackDispatcher(Object receiver, int kind) {
        this.kind = kind;
        this.receiver = receiver;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                return SylazaHttpModule.onRequestFinished((SylazaHttpModule) this.receiver, (NativeHttpRequest) value);
            case 1:
                return BarcodeAnalyzer.handleScanResults((BarcodeAnalyzer) this.receiver, (List) value);
            case 2:
                return CameraPreviewManager.reportStartFailure((Function2) this.receiver, (String) value);
            // Every kind other than 0, 1 or 2 falls through to the overlay check, which expects an
            // OverlayHolder receiver.
            default:
                return TiandituMapManager.isNotCurrentTileOverlay((OverlayHolder) this.receiver, (MapOverlay) value);
        }
    }
}
