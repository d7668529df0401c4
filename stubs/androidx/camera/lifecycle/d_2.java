// Stands in for an obfuscated CameraX lambda class; role 11 forwards a frame-reader callback with the wrapping reader.
package androidx.camera.lifecycle;

import camera.FrameListener;
import camera.FrameReader;

public final class d_2 implements FrameListener {
    public final int role;
    public final Object first;
    public final Object second;

    public d_2(int role, Object first, Object second) {
        this.role = role;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onFrameAvailable(FrameReader reader) {
        ((FrameListener) second).onFrameAvailable((FrameReader) first);
    }
}
