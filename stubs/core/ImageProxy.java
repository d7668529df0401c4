// Stands in for CameraX's ImageProxy (androidx.camera.core.ImageProxy).
package core;

import android.media.Image;

public interface ImageProxy extends AutoCloseable {
    @Override
    void close();

    int getWidth();

    int getHeight();

    ImmutableImageInfo getImageInfo();

    Image getImage();
}
