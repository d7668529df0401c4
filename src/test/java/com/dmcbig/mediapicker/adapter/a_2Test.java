/*
 * Drives a_2, a Runnable whose first constructor argument selects what run does with the remaining
 * arguments. 0 loads a media thumbnail, 1 writes a staged image to the disk cache, 2 releases a
 * preview surface, 3 releases a capture session, and 4 to 6 forward capture callbacks. Each test
 * builds only the objects its branch needs, calls run directly on the test thread, and then checks
 * state or the calls list.
 */
package com.dmcbig.mediapicker.adapter;

import static org.junit.Assert.*;

import android.graphics.*;
import android.hardware.camera2.*;
import android.net.Uri;
import android.view.Surface;
import android.widget.ImageView;

import camera2.*;
import com.dmcbig.mediapicker.entity.Media;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.BufferedDiskCache;
import com.facebook.imagepipeline.image.EncodedImage;
import core.*;
import preview.TextureViewImpl;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class a_2Test {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Records callback order; JUnit creates a new instance for each test, so the list starts
     * empty.
     */
    final List<String> calls = new ArrayList<>();

    /**
     * Tags a fresh view and runs branch 0 for the media's path. The thumbnail is set only when the
     * tag equals the media path.
     */
    ImageView thumbnail(Media media, String tag) {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setTag(tag);
        new a_2(0, null, Uri.parse(media.path), media, new MediaGridAdapter.MyViewHolder(view, view)).run();
        return view;
    }

    @Test
    public void thumbnailShownOnlyForCurrentMedia() throws Exception {
        File png = tmp.newFile("t.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // A real 4×4 PNG, so branch 0 has an image it can decode.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Media media = new Media(png.getPath(), "t.png", 1);
        assertNotNull(thumbnail(media, media.path).getDrawable());
        assertNull(thumbnail(media, "other").getDrawable());
    }

    @Test
    public void diskCacheWriteUnstagesAndCloses() throws Exception {
        BufferedDiskCache cache = new BufferedDiskCache(tmp.getRoot());
        CacheKey key = new CacheKey("http://img/1");
        EncodedImage image = new EncodedImage(new byte[]{1, 2, 3});
        // The image is staged before the write, so the run is expected to unstage it, store its
        // bytes unchanged and close it.
        cache.stagingArea.put(key, image);
        new a_2(1, null, cache, key, image).run();
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(cache.fileFor(key).toPath()));
        assertTrue(cache.stagingArea.isEmpty() && image.closed);
    }

    @Test
    public void textureSurfaceReleaseClearsOnlyMatchingState() {
        TextureViewImpl view = new TextureViewImpl();
        view.releaseListener = () -> calls.add("released");
        SurfaceRequest kept = new SurfaceRequest();
        view.surfaceRequest = kept;
        Surface surface = new Surface(new SurfaceTexture(0));
        // A request other than the view's current one still releases the surface, but it leaves
        // the view's request in place and does not fire the listener.
        new a_2(2, view, surface, null, new SurfaceRequest()).run();
        assertFalse(surface.isValid());
        assertSame(kept, view.surfaceRequest);
        // With the matching request, the view's request is cleared and the release listener runs
        // once.
        new a_2(2, view, new Surface(new SurfaceTexture(0)), null, kept).run();
        assertNull(view.surfaceRequest);
        assertEquals(List.of("released"), calls);
    }

    @Test
    public void captureSessionReleaseRunsCleanUpAfterBoth() {
        CameraImpl camera = new CameraImpl();
        CaptureSession session = new CaptureSession();
        camera.releasingSessions.add(session);
        ImmediateSurface surface = new ImmediateSurface();
        // The last argument wraps the clean-up action. After the run, the session has left the
        // camera's releasing list and is released, the surface is closed, and clean-up ran once.
        new a_2(3, camera, session, surface, new androidx.appcompat.app.q0_2(() -> calls.add("cleaned"))).run();
        assertTrue(camera.releasingSessions.isEmpty() && session.released && surface.closed);
        assertEquals(List.of("cleaned"), calls);
    }

    @Test
    public void captureCallbacksForwarded() {
        CaptureCallbackWrapper wrapper = new CaptureCallbackWrapper(new CameraCaptureSession.CaptureCallback() {
            public void onCaptureCompleted(CameraCaptureSession s, CaptureRequest r, TotalCaptureResult t) { calls.add("completed"); }
            public void onCaptureProgressed(CameraCaptureSession s, CaptureRequest r, CaptureResult p) { calls.add("progressed"); }
            public void onCaptureFailed(CameraCaptureSession s, CaptureRequest r, CaptureFailure f) { calls.add("failed"); }
        });
        // Branches 4, 5 and 6 reach onCaptureCompleted, onCaptureProgressed and onCaptureFailed in
        // that order, even with null session, request and result.
        for (int branch : new int[]{4, 5, 6}) {
            new a_2(branch, wrapper, null, null, null).run();
        }
        assertEquals(List.of("completed", "progressed", "failed"), calls);
    }
}
