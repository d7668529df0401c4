/*
 * A Runnable that holds a kind and seven untyped slots. Kind 0 forwards all seven slots to
 * CameraPreviewManager.runStart. Any other kind delivers one analysis frame: it wraps the output
 * image with fresh image info and an optional crop, passes it to the subscribed analyzer, and
 * completes the given completer. If the analyzer is detached, it fails the completer instead.
 */
package com.sylaza.scanner;

import android.graphics.Matrix;
import android.graphics.Rect;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.fragment.app.v_2;
import androidx.lifecycle.LifecycleOwner;

import core.AbstractAnalyzer;
import core.Analyzer;
import core.ImageProxy;
import core.ImmutableImageInfo;
import core.SettableImageProxy;

import futures.FutureChain;

import impl.TagBundle;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import preview.PreviewView;

public final class ImageAnalysisTask implements Runnable {
    // Selects which call run() makes.
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    public final Object seventh;

    public ImageAnalysisTask(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth, Object seventh, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                CameraPreviewManager.runStart((FutureChain) first, (CameraPreviewManager) second, (PreviewView) third, (Function1) fourth, (Function1) fifth, (LifecycleOwner) sixth, (Function2) seventh);
                return;
            default:
                AbstractAnalyzer analyzer = (AbstractAnalyzer) first;
                ImageProxy image = (ImageProxy) second;
                Matrix matrix = (Matrix) third;
                ImageProxy outputImage = (ImageProxy) fourth;
                Rect cropRect = (Rect) fifth;
                Analyzer subscribedAnalyzer = (Analyzer) sixth;
                CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) seventh;
                // A detached analyzer means the subscribed analyzer is not called at all; the
                // completer receives an exception instead.
                if (analyzer.isAttached) {
                    TagBundle tagBundle = image.getImageInfo().getTagBundle();
                    long timestamp = image.getImageInfo().getTimestamp();
                    // Rotation already applied to the pixels is reported as 0. Otherwise the
                    // relative rotation, for example 90, is passed through.
                    int rotation = analyzer.rotationApplied ? 0 : analyzer.relativeRotation;
                    ImmutableImageInfo imageInfo = new ImmutableImageInfo(tagBundle, timestamp, rotation, matrix);
                    SettableImageProxy imageProxy = new SettableImageProxy(outputImage, null, imageInfo);
                    // An empty crop rect leaves the proxy's crop untouched.
                    if (!cropRect.isEmpty()) {
                        Rect rect = new Rect(cropRect);
                        // Clamps the crop to the image bounds, so a crop of (100,100,900,900) on a
                        // 640x480 image becomes (100,100,640,480). A crop with no overlap becomes
                        // empty.
                        if (!rect.intersect(0, 0, imageProxy.width, imageProxy.height)) {
                            rect.setEmpty();
                        }
                        // The crop is written while holding the proxy's lock.
                        synchronized (imageProxy.lock) {
                            imageProxy.cropRect = rect;
                        }
                    }
                    subscribedAnalyzer.analyze(imageProxy);
                    // The completer is set only after analyze returns, so the future finishes
                    // after the analyzer call.
                    completer.set(null);
                    return;
                } else {
                    // The exception carries the message "ImageAnalysis is detached".
                    completer.setException(new v_2("ImageAnalysis is detached"));
                    return;
                }
        }
    }
}
