// Stands in for CameraX's image-reader listener.
package camera;

public interface FrameListener {
    void onFrameAvailable(FrameReader reader);
}
