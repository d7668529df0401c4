package app.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.AssetFileDescriptor;
import android.hardware.camera2.CameraCharacteristics;
import android.net.Uri;
import android.provider.Settings;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import camera.*;
import capture.*;
import java.util.*;
import java.util.concurrent.ExecutionException;
import loader.*;
import message.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import stats.StatReporter;
import targets.TargetConfig;
import transcode.*;

@RunWith(RobolectricTestRunner.class)
public class PushHostTest {
    public static class Provider extends com.xiaomi.push.service.q1_2 {}

    public static class Extension implements PacketExtension {}

    @Test
    public void transcoders() {
        Transcoder t = new Transcoder() {};
        PushHost host = new PushHost((Object) new ArrayList(Arrays.asList(new TranscoderEntry(String.class, Integer.class, t))));
        assertSame(UnitTranscoder.INSTANCE, host.findTranscoders(Integer.class, Number.class));
        assertSame(t, host.findTranscoders(String.class, Number.class));
        assertEquals(Arrays.asList(Number.class), host.getTranscodeClasses(String.class, Number.class));
        assertTrue(host.getTranscodeClasses(Long.class, String.class).isEmpty());
        assertThrows(IllegalArgumentException.class, () -> host.findTranscoders(Long.class, String.class));
    }

    @Test
    public void zoomLimits() {
        CameraCharacteristics chars = ShadowCameraCharacteristics.newCameraCharacteristics();
        PushHost host = new PushHost((Object) new characteristics.CharacteristicsCompat(chars));
        assertEquals(1.0f, host.getMaxDigitalZoom(), 0f);
        shadowOf(chars).set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 0.5f);
        assertEquals(1.0f, host.getMaxDigitalZoom(), 0f);
        shadowOf(chars).set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4.0f);
        assertEquals(4.0f, host.getMaxDigitalZoom(), 0f);
    }

    @Test
    public void captureOptionsAndConfigAdapter() {
        PushHost host = new PushHost(17);
        MutableOptions options = (MutableOptions) host.getConfig();
        assertEquals(CaptureUseCase.class, options.retrieve(TargetConfig.OPTION_TARGET_CLASS));
        assertTrue(((String) options.retrieve(TargetConfig.OPTION_TARGET_NAME)).startsWith("capture.CaptureUseCase-"));
        assertEquals(2, ((ConfigAdapter) host.createAdapter()).options.retrieve(OutputConfig.OPTION_MODE));
        MutableOptions wrong = MutableOptions.create();
        wrong.insert(TargetConfig.OPTION_TARGET_CLASS, String.class);
        assertThrows(IllegalArgumentException.class, () -> new PushHost(wrong));
    }

    @Test
    public void sessionAndCompleter() throws Exception {
        session.SessionSource source = new session.SessionSource();
        assertSame(source, ((session.Session) new PushHost(new SessionParts(source, new SessionOptions())).newSession()).source);
        futures.ListFuture list = new futures.ListFuture();
        PushHost host = new PushHost(list);
        com.google.common.util.concurrent.ListenableFuture<Object> future = CallbackToFutureAdapter.getFuture(host);
        assertTrue(future.toString().contains("ListFuture[" + host + "]"));
        list.completer.set("done");
        assertEquals("done", future.get());
        ExecutionException e = assertThrows(ExecutionException.class, () -> CallbackToFutureAdapter.getFuture(host).get());
        assertEquals("The result can only set once!", e.getCause().getMessage());
    }

    @Test
    public void currentPackageAndResourceLoader() {
        Application app = RuntimeEnvironment.getApplication();
        PushHost host = new PushHost((Object) app.getContentResolver());
        assertNull(host.getCurrentPackage());
        Settings.System.putString(app.getContentResolver(), "com.vivo.push.cur_pkg", "com.example.app");
        assertEquals("com.example.app", host.getCurrentPackage());
        Loader uriLoader = new Loader() {};
        MultiLoaderFactory factory = new MultiLoaderFactory();
        factory.loaders.put(Uri.class.getName() + "->" + AssetFileDescriptor.class.getName(), uriLoader);
        ResourceLoader loader = (ResourceLoader) new PushHost((Object) app.getResources()).createLoader(factory);
        assertSame(uriLoader, loader.uriLoader);
    }

    @Test
    public void frameReaderForwarding() {
        Frame[] pending = {null};
        FrameListener[] registered = {null};
        FrameReader delegate = new FrameReader() {
            public int getWidth() { return 640; }
            public int getHeight() { return 480; }
            public int getIndex() { return 35; }
            public int getPosition() { return 2; }
            public android.view.Surface getSurface() { return null; }
            public Frame takePending() { return pending[0]; }
            public Frame takeRequest() { return pending[0]; }
            public void setListener(FrameListener l, java.util.concurrent.Executor e) { registered[0] = l; }
            public void flush() {}
            public void close() {}
        };
        PushHost host = new PushHost((Object) delegate);
        assertEquals(640, host.getWidth());
        assertNull(host.takeRequest());
        pending[0] = new Frame();
        assertThrows(IllegalStateException.class, host::takePending);
        FrameReader[] seen = {null};
        host.setListener(reader -> seen[0] = reader, Runnable::run);
        registered[0].onFrameAvailable(delegate);
        assertSame(host, seen[0]);
    }

    @Test
    public void messageReports() {
        core.PushContext.INSTANCE.provider.appId = "app-1";
        PushHost host = new PushHost(new ArrivedTask(new NotificationMessage(77L)));
        StatReporter.reports.clear();
        host.reportMessageReceived();
        assertEquals(Arrays.asList(2122L, Map.of("messageID", "77", "remoteAppId", "app-1")), Arrays.asList(StatReporter.reports.get(0)));
        engine.PushEngine.getInstance().sdkVersion = 1300L;
        host.reportArrival();
        assertEquals(1, StatReporter.reports.size());
        engine.PushEngine.getInstance().sdkVersion = 1340L;
        core.PushContext.INSTANCE.provider.appId = "";
        host.reportArrival();
        assertEquals(Arrays.asList(6L, Map.of("srt", "1", "message_id", "77", "type", "1", "dtp", "1")), Arrays.asList(StatReporter.reports.get(1)));
    }

    @Test
    public void preferencesAndRecordList() {
        Application app = RuntimeEnvironment.getApplication();
        PushHost host = new PushHost(app);
        assertTrue(host.putString("token", "abc"));
        android.content.SharedPreferences prefs = app.createDeviceProtectedStorageContext().getSharedPreferences("push", 0);
        assertEquals("abc", prefs.getString("token", null));
        host.removePreference("token");
        assertFalse(prefs.contains("token"));

        LinkedList list = new LinkedList();
        PushHost records = new PushHost((Object) list);
        PacketRecord first = new PacketRecord();
        for (int i = 0; i < 101; i++) {
            records.addRecord(i == 0 ? first : new PacketRecord());
        }
        assertEquals(100, list.size());
        assertNotSame(first, ((RecordEntry) list.getFirst()).record);
    }

    @Test
    public void providersLoadedAndShared() {
        Map providers = (Map) new PushHost(0).target;
        assertEquals(Extension.class, providers.get("<ext/><urn:a/>"));
        assertTrue(providers.get("<p/><urn:b/>") instanceof Provider);
        assertEquals(2, providers.size());
        assertSame(PushHost.getInstance(), PushHost.getInstance());
    }
}
