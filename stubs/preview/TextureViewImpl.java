// Stands in for CameraX PreviewView's TextureViewImplementation: its surface bookkeeping.
package preview;

public class TextureViewImpl {
    public SurfaceReleaseListener releaseListener;
    public com.google.common.util.concurrent.ListenableFuture<?> surfaceFuture;
    public core.SurfaceRequest surfaceRequest;
}
