// Stands in for Fresco's EncodedImage: the encoded bytes of one image.
package com.facebook.imagepipeline.image;

public class EncodedImage {
    public final byte[] bytes;
    public boolean closed;

    public EncodedImage(byte[] bytes) {
        this.bytes = bytes;
    }

    public static void closeSafely(EncodedImage image) {
        if (image != null) {
            image.closed = true;
        }
    }
}
