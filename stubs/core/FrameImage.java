// Stands in for a camera frame's media image: its luminance plane, made from the device's picture.
package core;

import android.graphics.ImageFormat;
import android.media.Image;

import java.nio.ByteBuffer;

public final class FrameImage extends Image {
    private final byte[] luminance;
    private final int width;
    private final int height;
    private final long timestamp;
    public Runnable onClose;
    private boolean closed;

    public FrameImage(byte[] luminance, int width, int height, long timestamp) {
        this.luminance = luminance;
        this.width = width;
        this.height = height;
        this.timestamp = timestamp;
    }

    @Override public int getFormat() { return ImageFormat.YUV_420_888; }
    @Override public int getWidth() { return width; }
    @Override public int getHeight() { return height; }
    @Override public long getTimestamp() { return timestamp; }
    @Override public int getTransform() { return 0; }
    @Override public int getScalingMode() { return 0; }

    /**
     * Gives only the luminance plane, whereas a YUV_420_888 image has three planes (Y, U and V).
     */
    @Override
    public Plane[] getPlanes() {
        if (closed) throw new IllegalStateException("Image is already closed");
        return new Plane[] {new Plane() {
            @Override public int getRowStride() { return width; }
            @Override public int getPixelStride() { return 1; }
            @Override public ByteBuffer getBuffer() { return ByteBuffer.wrap(luminance).asReadOnlyBuffer(); }
        }};
    }

    @Override
    public synchronized void close() {
        if (closed) return;
        closed = true;
        if (onClose != null) onClose.run();
    }
}
