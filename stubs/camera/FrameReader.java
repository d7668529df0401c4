// Stands in for CameraX's image reader proxy.
package camera;

import android.view.Surface;

import capture.Frame;

import java.util.concurrent.Executor;

public interface FrameReader {
    int getWidth();

    int getHeight();

    int getIndex();

    int getPosition();

    Surface getSurface();

    Frame takePending();

    Frame takeRequest();

    void setListener(FrameListener listener, Executor executor);

    void flush();

    void close();
}
