// Stands in for an obfuscated CameraX lambda class; role 11 forwards a frame-reader callback with the wrapping reader; role 0 resolves the provider's CameraX start-up.
package androidx.camera.lifecycle;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import camera.FrameListener;
import camera.FrameReader;

public final class d_2 implements FrameListener, CallbackToFutureAdapter.Resolver<Object> {
    public final int role;
    public final Object first;
    public final Object second;

    public d_2(int role, Object first, Object second) {
        this.role = role;
        this.first = first;
        this.second = second;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer<Object> completer) {
        ((ProcessCameraProvider) first).cameraX = (w.o_2) second;
        return completer.set(null);
    }

    @Override
    public void onFrameAvailable(FrameReader reader) {
        ((FrameListener) second).onFrameAvailable((FrameReader) first);
    }
}
