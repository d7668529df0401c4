/*
 * A Runnable that carries a kind and four untyped argument slots; run() casts the slots to the
 * types that kind expects and performs one deferred action. Kinds 0 and 1 call into a media grid
 * adapter and a buffered disk cache. Kind 2 releases a texture view's surface, and kind 3 tears
 * down a camera capture session. Kinds 4 and 5, and every other value, forward a capture
 * completion, progress or failure to a wrapped camera callback. Slots of the wrong type for the
 * kind throw ClassCastException inside run().
 */
package com.dmcbig.mediapicker.adapter;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.net.Uri;
import android.view.Surface;

import androidx.appcompat.app.q0_2;

import camera2.CameraImpl;
import camera2.CaptureCallbackWrapper;
import camera2.CaptureSession;

import com.dmcbig.mediapicker.entity.Media;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.BufferedDiskCache;
import com.facebook.imagepipeline.image.EncodedImage;

import com.google.common.util.concurrent.ListenableFuture;

import core.ImmediateSurface;
import core.SurfaceRequest;

import executors.CameraExecutors;

import futures.Futures;
import futures.ListFuture;

import impl.DeferrableSurface;

import java.util.ArrayList;
import java.util.Arrays;

import logging.Logger;

import preview.SurfaceReleaseListener;
import preview.TextureViewImpl;

public final class a_2 implements Runnable {
    // Selects the branch run() takes.
    public final int a;
    /**
     * These argument slots are read per kind, and nothing checks their types until run() casts
     * them.
     */
    public final Object b;
    public final Object c;
    public final Object d;
    public final Object e;

    public a_2(int kind, Object first, Object second, Object third, Object fourth) {
        this.a = kind;
        this.b = first;
        this.c = second;
        this.d = third;
        this.e = fourth;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                MediaGridAdapter.b((MediaGridAdapter) this.b, (Uri) this.c, (Media) this.d, (MediaGridAdapter.MyViewHolder) this.e);
                return;
            case 1:
                BufferedDiskCache.c(this.b, (BufferedDiskCache) this.c, (CacheKey) this.d, (EncodedImage) this.e);
                return;
            case 2:
                TextureViewImpl textureView = (TextureViewImpl) this.b;
                Surface surface = (Surface) this.c;
                ListenableFuture surfaceFuture = (ListenableFuture) this.d;
                SurfaceRequest surfaceRequest = (SurfaceRequest) this.e;
                Logger.debug("TextureViewImpl", "Safe to release surface.");
                // The release listener is notified at most once, because it is cleared right after
                // it is called.
                SurfaceReleaseListener releaseListener = textureView.releaseListener;
                if (releaseListener != null) {
                    releaseListener.onReleased();
                    textureView.releaseListener = null;
                }
                surface.release();
                // The fields are cleared only if they still hold the future and request captured
                // when this task was built, so a newer surface request stored in the meantime is
                // kept.
                if (textureView.surfaceFuture == surfaceFuture) {
                    textureView.surfaceFuture = null;
                }
                if (textureView.surfaceRequest == surfaceRequest) {
                    textureView.surfaceRequest = null;
                }
                return;
            case 3:
                CameraImpl camera = (CameraImpl) this.b;
                CaptureSession captureSession = (CaptureSession) this.c;
                // The third slot must be an ImmediateSurface even though only DeferrableSurface
                // members are used; any other type fails the cast.
                DeferrableSurface deferrableSurface = (ImmediateSurface) this.d;
                q0_2 onReleased = (q0_2) this.e;
                // Drops the session from the releasing set before releasing it. It then closes the
                // surface so that the surface's termination future can complete.
                camera.releasingSessions.remove(captureSession);
                ListenableFuture releaseFuture = camera.releaseSession(captureSession);
                deferrableSurface.close();
                // onReleased runs on the direct executor once both the session release future and
                // the surface termination future are done. The termination future is wrapped so
                // that cancelling the combined future does not cancel it.
                new ListFuture(new ArrayList(Arrays.asList(new ListenableFuture[]{releaseFuture, Futures.nonCancellationPropagating(deferrableSurface.terminationFuture)})), false, CameraExecutors.directExecutor()).addListener(onReleased, CameraExecutors.directExecutor());
                return;
            case 4: {
                CaptureCallbackWrapper wrapper = (CaptureCallbackWrapper) this.b;
                CameraCaptureSession session = (CameraCaptureSession) this.c;
                CaptureRequest request = (CaptureRequest) this.d;
                TotalCaptureResult result = (TotalCaptureResult) this.e;
                ((CameraCaptureSession.CaptureCallback) wrapper.callback).onCaptureCompleted(session, request, result);
                return;
            }
            case 5: {
                CaptureCallbackWrapper wrapper = (CaptureCallbackWrapper) this.b;
                CameraCaptureSession session = (CameraCaptureSession) this.c;
                CaptureRequest request = (CaptureRequest) this.d;
                CaptureResult result = (CaptureResult) this.e;
                ((CameraCaptureSession.CaptureCallback) wrapper.callback).onCaptureProgressed(session, request, result);
                return;
            }
            // Any kind other than 0 to 5 lands here and is handled as a capture failure.
            default: {
                CaptureCallbackWrapper wrapper = (CaptureCallbackWrapper) this.b;
                CameraCaptureSession session = (CameraCaptureSession) this.c;
                CaptureRequest request = (CaptureRequest) this.d;
                CaptureFailure failure = (CaptureFailure) this.e;
                ((CameraCaptureSession.CaptureCallback) wrapper.callback).onCaptureFailed(session, request, failure);
                return;
            }
        }
    }
}
