// Stands in for CameraX PreviewView's TextureViewImplementation: its surface bookkeeping.
package preview;

public class TextureViewImpl {
    public SurfaceReleaseListener releaseListener;
    public androidx.concurrent.futures.n_2 surfaceFuture;
    public core.SurfaceRequest surfaceRequest;
}
