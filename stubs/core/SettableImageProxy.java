// Stands in for CameraX's SettableImageProxy: the wrapped frame with new image info.
package core;

import android.graphics.Rect;
import android.media.Image;
import android.util.Size;

/**
 * Wraps a frame and swaps in new image info; a null size keeps the frame's own width and height.
 */
public final class SettableImageProxy implements ImageProxy {
    public final Object lock = new Object();
    public final int width;
    public final int height;
    public Rect cropRect;
    private final ImageProxy image;
    private final ImmutableImageInfo info;

    public SettableImageProxy(ImageProxy image, Size size, ImmutableImageInfo info) {
        this.image = image;
        this.info = info;
        this.width = size == null ? image.getWidth() : size.getWidth();
        this.height = size == null ? image.getHeight() : size.getHeight();
    }

    @Override public void close() { image.close(); }
    @Override public int getWidth() { return width; }
    @Override public int getHeight() { return height; }
    @Override public ImmutableImageInfo getImageInfo() { return info; }
    @Override public Image getImage() { return image.getImage(); }
}
