// Stands in for Fresco's BufferedDiskCache: images staged in memory until written to a directory.
package com.facebook.imagepipeline.cache;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.image.EncodedImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class BufferedDiskCache {
    public final File directory;
    public final Map<CacheKey, EncodedImage> stagingArea = new HashMap<>();

    public BufferedDiskCache(File directory) {
        this.directory = directory;
    }

    public File fileFor(CacheKey key) {
        return new File(directory, Integer.toHexString(key.getUriString().hashCode()) + ".cnt");
    }

    /** The disk write that put schedules: writes the image, then drops it from staging and closes it. */
    public static void c(Object token, BufferedDiskCache cache, CacheKey key, EncodedImage image) {
        try (OutputStream out = new FileOutputStream(cache.fileFor(key))) {
            out.write(image.bytes);
        } catch (IOException e) {
            android.util.Log.w("BufferedDiskCache", "Failed to write to disk-cache for key " + key.getUriString(), e);
        } finally {
            cache.stagingArea.remove(key, image);
            EncodedImage.closeSafely(image);
        }
    }
}
