// Stands in for PreviewView's listener told when the TextureView's surface is released.
package preview;

public interface SurfaceReleaseListener {
    void onReleased();
}
