package com.dmcbig.mediapicker.adapter;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.net.Uri;
import android.view.Surface;
import android.widget.ImageView;

import androidx.appcompat.app.q0_2;

import camera2.CameraImpl;
import camera2.CaptureCallbackWrapper;
import camera2.CaptureSession;

import com.dmcbig.mediapicker.entity.Media;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.BufferedDiskCache;
import com.facebook.imagepipeline.image.EncodedImage;

import core.ImmediateSurface;
import core.SurfaceRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import preview.TextureViewImpl;

@RunWith(RobolectricTestRunner.class)
public class a_2Test {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void thumbnailShownOnlyForCurrentMedia() throws Exception {
        File png = tmp.newFile("t.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Media media = new Media(png.getPath(), "t.png", 1);
        ImageView current = new ImageView(RuntimeEnvironment.getApplication());
        current.setTag(media.path);
        ImageView recycled = new ImageView(RuntimeEnvironment.getApplication());
        recycled.setTag("other");
        new a_2(0, new MediaGridAdapter(), Uri.parse(png.getPath()), media, new MediaGridAdapter.MyViewHolder(current, current)).run();
        new a_2(0, new MediaGridAdapter(), Uri.parse(png.getPath()), media, new MediaGridAdapter.MyViewHolder(recycled, recycled)).run();
        assertNotNull(current.getDrawable());
        assertNull(recycled.getDrawable());
    }

    @Test
    public void diskCacheWriteUnstagesAndCloses() throws Exception {
        BufferedDiskCache cache = new BufferedDiskCache(tmp.getRoot());
        CacheKey key = new CacheKey("http://img/1");
        EncodedImage image = new EncodedImage(new byte[]{1, 2, 3});
        cache.stagingArea.put(key, image);
        new a_2(1, new Object(), cache, key, image).run();
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(cache.fileFor(key).toPath()));
        assertTrue(cache.stagingArea.isEmpty());
        assertTrue(image.closed);
    }

    @Test
    public void textureSurfaceReleaseClearsOnlyMatchingState() {
        TextureViewImpl view = new TextureViewImpl();
        List<String> calls = new ArrayList<>();
        view.releaseListener = () -> calls.add("released");
        SurfaceRequest kept = new SurfaceRequest();
        view.surfaceRequest = kept;
        Surface surface = new Surface(new SurfaceTexture(0));
        new a_2(2, view, surface, null, new SurfaceRequest()).run();
        assertEquals(List.of("released"), calls);
        assertNull(view.releaseListener);
        assertFalse(surface.isValid());
        assertSame(kept, view.surfaceRequest);
        new a_2(2, view, new Surface(new SurfaceTexture(0)), null, kept).run();
        assertNull(view.surfaceRequest);
        assertEquals(1, calls.size());
    }

    @Test
    public void captureSessionReleaseRunsCleanUpAfterBoth() {
        CameraImpl camera = new CameraImpl();
        CaptureSession session = new CaptureSession();
        camera.releasingSessions.add(session);
        ImmediateSurface surface = new ImmediateSurface();
        List<String> calls = new ArrayList<>();
        new a_2(3, camera, session, surface, new q0_2(() -> calls.add("cleaned"))).run();
        assertTrue(camera.releasingSessions.isEmpty());
        assertTrue(session.released);
        assertTrue(surface.closed);
        assertEquals(List.of("cleaned"), calls);
    }

    @Test
    public void captureCallbacksForwarded() {
        List<String> calls = new ArrayList<>();
        CaptureCallbackWrapper wrapper = new CaptureCallbackWrapper(new CameraCaptureSession.CaptureCallback() {
            public void onCaptureCompleted(CameraCaptureSession s, CaptureRequest r, TotalCaptureResult t) {
                calls.add("completed");
            }

            public void onCaptureProgressed(CameraCaptureSession s, CaptureRequest r, CaptureResult p) {
                calls.add("progressed");
            }

            public void onCaptureFailed(CameraCaptureSession s, CaptureRequest r, CaptureFailure f) {
                calls.add("failed");
            }
        });
        for (int branch : new int[]{4, 5, 6}) {
            new a_2(branch, wrapper, null, null, null).run();
        }
        assertEquals(List.of("completed", "progressed", "failed"), calls);
    }
}
