// Stands in for CameraX's AndroidImageProxy: an ImageProxy over a media image.
package core;

import android.media.Image;

public final class AndroidImageProxy implements ImageProxy {
    private final Image image;
    private final ImmutableImageInfo info;

    public AndroidImageProxy(Image image, ImmutableImageInfo info) {
        this.image = image;
        this.info = info;
    }

    @Override public void close() { image.close(); }
    @Override public int getWidth() { return image.getWidth(); }
    @Override public int getHeight() { return image.getHeight(); }
    @Override public ImmutableImageInfo getImageInfo() { return info; }
    @Override public Image getImage() { return image; }
}
