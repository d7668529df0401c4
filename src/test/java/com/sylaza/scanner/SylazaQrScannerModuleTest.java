/*
 * Drives the QR scanner module and its helpers under Robolectric against a fake page whose root
 * holds a page host and a tab bar. Most tests call module methods with one recording callback,
 * then advance the main looper together with real time so that camera and analysis work on other
 * threads can finish. They then check the reply payloads and where the preview view landed in the
 * view tree. System properties set in setUp and cleared in tearDown pick the camera picture and
 * frame count, and one test adds a flash setting. The last tests run the JS emitter, the analysis
 * task and the barcode analyzer directly, with no camera.
 */
package com.sylaza.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.fastjson.JSONObject;

import core.AbstractAnalyzer;
import core.Analyzer;
import core.AndroidImageProxy;
import core.FrameImage;
import core.ImageProxy;
import core.ImmutableImageInfo;
import core.SettableImageProxy;

import impl.TagBundle;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import preview.PreviewView;

@RunWith(RobolectricTestRunner.class)
public class SylazaQrScannerModuleTest {
    /** A page: root [pageHost [WebView, overlay, gone view], tab bar]. */
    public static class PageActivity extends Activity implements LifecycleOwner {
        FrameLayout root;
        FrameLayout pageHost;
        View overlay;
        View tabBar;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            root = new FrameLayout(this);
            pageHost = new FrameLayout(this);
            pageHost.addView(new WebView(this));
            overlay = new View(this);
            pageHost.addView(overlay);
            // The gone view is the page host's last child, so the visible overlay is its top
            // visible child; one test removes this view to change which group hosts the preview.
            View gone = new View(this);
            gone.setVisibility(View.GONE);
            pageHost.addView(gone);
            tabBar = new View(this);
            root.addView(pageHost);
            // The tab bar is a sibling of the page host, outside it, and the tests expect it
            // hidden while the preview shows.
            root.addView(tabBar);
            setContentView(root);
        }

        @Override
        public Lifecycle getLifecycle() {
            // Each call returns a new Lifecycle that drops observers and is always RESUMED, so
            // code checking the owner sees it active and never sees a state change.
            return new Lifecycle() {
                @Override public void addObserver(LifecycleObserver observer) {}
                @Override public void removeObserver(LifecycleObserver observer) {}
                @Override public State getCurrentState() { return State.RESUMED; }
            };
        }
    }

    private PageActivity page;
    private final SylazaQrScannerModule module = new SylazaQrScannerModule();
    /**
     * Synchronized because replies may arrive on other threads while run() sleeps; invoke and
     * invokeAndKeepAlive both land here, so tests cannot tell them apart.
     */
    private final List<Object> payloads = Collections.synchronizedList(new ArrayList<>());
    private final UniJSCallback callback = new UniJSCallback() {
        @Override public void invoke(Object data) { payloads.add(data); }
        @Override public void invokeAndKeepAlive(Object data) { payloads.add(data); }
    };

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the views exist before
        // the module gets the instance.
        page = Robolectric.buildActivity(PageActivity.class).setup().get();
        module.mUniSDKInstance = new UniSDKInstance(page);
        // The camera code reads its picture from camera.image, as the unreadable-picture test's
        // message shows; with these values the start test expects one heartbeat and then one scan.
        System.setProperty("camera.image", "examples/scanner-qr.png");
        System.setProperty("camera.frames", "2");
    }

    @After
    public void tearDown() throws InterruptedException {
        // Stops the camera even when a test never started it, and also clears camera.flash, since
        // system properties outlive a test and would leak into the next one.
        module.stopCamera(null, callback);
        run(100);
        System.clearProperty("camera.image");
        System.clearProperty("camera.frames");
        System.clearProperty("camera.flash");
    }

    private void run(long ms) throws InterruptedException {
        // Each step idles the main looper by 20 ms of fake time and then sleeps 20 ms of real
        // time, so main-thread posts and other threads both move on; run(900) is 45 such steps.
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private void start() throws InterruptedException {
        // Permission is granted before startCamera, because without it the module replies
        // permission_denied, as the first test shows.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        module.startCamera(null, callback);
        // 900 ms gives binding and the first frames time to produce the heartbeat and scan
        // payloads.
        run(900);
    }

    private Object torch(String action) throws InterruptedException {
        payloads.clear();
        // A null action sends an empty options object with no torchAction key, which the toggle
        // test shows flips the current state; payloads are cleared first so that get(0) is this
        // call's reply.
        module.toggleTorch(action == null ? new JSONObject() : new JSONObject(Map.of("torchAction", action)), callback);
        run(100);
        return payloads.get(0);
    }

    private static Map<String, Object> map(Object... kv) {
        JSONObject map = new JSONObject();
        // Keys and values alternate, so map("a", 1) gives {a=1}; comparing it with a reply works
        // because JSONObject equality compares map contents.
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    @Test
    public void startCameraWithoutPermissionReportsDeniedAndAsks() throws InterruptedException {
        // setUp grants nothing, so this call finds CAMERA denied, replies with one error and asks
        // for the permission.
        module.startCamera(null, callback);
        run(100);
        assertEquals(Arrays.asList(map("type", "error", "code", "permission_denied", "message", "camera permission denied")), payloads);
        assertEquals(Manifest.permission.CAMERA, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void startCameraPlacesPreviewBeneathTopChildHidesTabBarAndScans() throws InterruptedException {
        start();
        // Page host children go from [WebView, overlay, gone view] to [WebView, preview, overlay,
        // gone view], so the preview is inserted under the top visible child and pushes the
        // overlay to index 2.
        assertTrue(page.pageHost.getChildAt(1) instanceof PreviewView);
        assertEquals(2, page.pageHost.indexOfChild(page.overlay));
        // The tab bar, outside the page host, is hidden while the preview shows.
        assertEquals(View.GONE, page.tabBar.getVisibility());
        // The heartbeat with frameCount 1 comes before the decoded text of the picture named in
        // camera.image.
        assertEquals(map("type", "heartbeat", "frameCount", 1L), payloads.get(0));
        assertEquals(map("type", "scan", "text", "Hello from the Sylaza scanner"), payloads.get(1));
    }

    @Test
    public void stopCameraRemovesPreviewAndShowsHiddenViews() throws InterruptedException {
        start();
        payloads.clear();
        module.stopCamera(null, callback);
        run(100);
        // Only the stop reply arrives; with the preview gone three children remain, and the tab
        // bar is visible again.
        assertEquals(Arrays.asList(map("ok", true)), payloads);
        assertEquals(3, page.pageHost.getChildCount());
        assertEquals(View.VISIBLE, page.tabBar.getVisibility());
    }

    @Test
    public void stopOrRestartBeforeBindingLeavesOnlyTheLastStart() throws InterruptedException {
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        module.startCamera(null, callback);
        // Stop comes before the looper runs, so the start never binds: the only payload is the
        // stop reply, with no heartbeat, scan or error.
        module.stopCamera(null, callback);
        run(900);
        assertEquals(Arrays.asList(map("ok", true)), payloads);
        CameraPreviewManager manager = new CameraPreviewManager();
        // The same race on CameraPreviewManager directly: start, stop and start with no looper
        // turn between them must leave exactly one preview after binding.
        manager.start(page, text -> null, (code, message) -> null, null);
        manager.stop(page);
        manager.start(page, text -> null, (code, message) -> null, null);
        run(900);
        int previews = 0;
        for (int i = 0; i < page.pageHost.getChildCount(); i++) {
            if (page.pageHost.getChildAt(i) instanceof PreviewView) previews++;
        }
        // Stopped before the assertion so that the preview is removed even if the count is wrong.
        manager.stop(page);
        assertEquals(1, previews);
    }

    @Test
    public void toggleTorchTurnsOnOffAndToggles() throws InterruptedException {
        start();
        // Action matching ignores case ("ON", "off"), and an empty request toggles from the
        // current state.
        assertEquals(map("supported", true, "enabled", true), torch("ON"));
        assertEquals(map("supported", true, "enabled", false), torch(null));
        assertEquals(map("supported", true, "enabled", true), torch(null));
        assertEquals(map("supported", true, "enabled", false), torch("off"));
    }

    @Test
    public void torchRequestBeforeBindingIsQueuedAndAppliedAfter() throws InterruptedException {
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        module.startCamera(null, callback);
        // The torch request is made before run(), while the camera is not yet bound; its enabled
        // reply shows up among the payloads after binding.
        module.toggleTorch(new JSONObject(Map.of("torchAction", "on")), callback);
        run(900);
        assertTrue(payloads.contains(map("supported", true, "enabled", true)));
        // Toggling now gives false, so the queued request really left the torch on.
        assertEquals(map("supported", true, "enabled", false), torch(null));
    }

    @Test
    public void torchUnsupportedWithoutCameraOrFlashUnit() throws InterruptedException {
        // With no camera started the reply is unsupported and disabled; with camera.flash set to
        // false, a started camera gives the same reply.
        assertEquals(map("supported", false, "enabled", false), torch("on"));
        System.setProperty("camera.flash", "false");
        start();
        assertEquals(map("supported", false, "enabled", false), torch("on"));
    }

    @Test
    public void pageHostTieKeepsTheGroupFoundFirst() throws InterruptedException {
        // Without the gone view the page host scores 1022 like the root, so the root stays the host.
        page.pageHost.removeViewAt(2);
        start();
        // Root children become [page host, preview, tab bar]; the tab bar is the host's top child
        // here, so it stays above the preview and stays visible.
        assertTrue(page.root.getChildAt(1) instanceof PreviewView);
        assertEquals(View.VISIBLE, page.tabBar.getVisibility());
    }

    @Test
    public void previewWaitsForThePageScanViewAndGoesBeneathIt() throws InterruptedException {
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        module.startCamera(null, callback);
        // The second WebView is added after startCamera but before the looper runs, so it is
        // already there when the preview is placed.
        WebView scanView = new WebView(page);
        page.pageHost.addView(scanView);
        run(900);
        // The page host becomes [WebView, overlay, gone view, preview, scan view], so the preview
        // goes directly beneath the added WebView rather than beneath the overlay.
        assertTrue(page.pageHost.getChildAt(3) instanceof PreviewView);
        assertEquals(4, page.pageHost.indexOfChild(scanView));
    }

    @Test
    public void unreadableCameraPictureIsDeviceUnavailable() throws InterruptedException {
        System.setProperty("camera.image", "examples/none.png");
        start();
        // A picture that cannot be read yields a single device_unavailable error naming the path,
        // and no heartbeat.
        assertEquals(Arrays.asList(map("type", "error", "code", "device_unavailable", "message", "camera cannot read examples/none.png")), payloads);
    }

    @Test
    public void scanTextIsTrimmedAndErrorsGetDefaults() {
        // JsEmitter is an inner class, so it is created through the module instance; its calls
        // reach the callback with no looper turn.
        SylazaQrScannerModule.JsEmitter emitter = module.new JsEmitter(callback);
        emitter.emitScan("  abc\n");
        // Text is trimmed, so "  abc\n" gives "abc"; text that trims to empty becomes an
        // invalid_payload error instead.
        emitter.emitScan(" \n");
        // A blank code falls back to start_failed and a blank message falls back to the code, so "
        // " and " " give start_failed twice, and "io" with "" gives io twice.
        emitter.emitError(" ", " ");
        emitter.emitError("io", "");
        assertEquals(Arrays.asList(map("type", "scan", "text", "abc"),
                map("type", "error", "code", "invalid_payload", "message", "empty scan text"),
                map("type", "error", "code", "start_failed", "message", "start_failed"),
                map("type", "error", "code", "io", "message", "io")), payloads);
    }

    @Test
    public void analysisFrameCarriesTheCropRectWithinTheImage() {
        AbstractAnalyzer analyzer = new AbstractAnalyzer();
        analyzer.isAttached = true;
        ImageProxy image = new AndroidImageProxy(new FrameImage(new byte[64 * 64], 64, 64, 0), new ImmutableImageInfo(new TagBundle(), 0, 0, new Matrix()));
        List<ImageProxy> seen = new ArrayList<>();
        CallbackToFutureAdapter.getFuture(completer -> {
            // The task runs on the test thread inside the future's resolver, so the analyzer has
            // seen the frame before the assertion; the resolver's return value is only a debug
            // tag.
            new ImageAnalysisTask(analyzer, image, new Matrix(), image, new Rect(10, 10, 100, 100), (Analyzer) seen::add, completer, 1).run();
            return "analyze";
        });
        // The requested crop (10,10)-(100,100) is clipped to the 64x64 image, giving
        // (10,10)-(64,64).
        assertEquals(new Rect(10, 10, 64, 64), ((SettableImageProxy) seen.get(0)).cropRect);
    }

    @Test
    public void analyzerBeatsEvery60FramesAndReportsUnreadableFrames() {
        List<Long> beats = new ArrayList<>();
        List<String> errors = new ArrayList<>();
        BarcodeAnalyzer analyzer = new BarcodeAnalyzer(text -> null, e -> {
            errors.add(e);
            return null;
        }, n -> {
            beats.add(n);
            return null;
        });
        // 121 frames give beats at 1, 61 and 121, one every 60 frames counting from the first;
        // frame 0 is closed before analysis, yet 121 still appears, so the closed frame counts
        // toward the total.
        for (int i = 0; i < 121; i++) {
            FrameImage image = new FrameImage(new byte[64 * 64], 64, 64, i);
            if (i == 0) image.close();
            analyzer.analyze(new AndroidImageProxy(image, new ImmutableImageInfo(new TagBundle(), i, 0, new Matrix())));
        }
        assertEquals(Arrays.asList(1L, 61L, 121L), beats);
        // Only the closed frame fails, and it is reported once through the error callback.
        assertEquals(Arrays.asList("Image is already closed"), errors);
    }
}
