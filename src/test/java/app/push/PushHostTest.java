package app.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.hardware.camera2.CameraCharacteristics;
import android.net.Uri;
import android.provider.Settings;
import android.view.Surface;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import camera.ConfigAdapter;
import camera.FrameListener;
import camera.FrameReader;
import camera.MutableOptions;
import camera.OutputConfig;
import capture.CaptureUseCase;
import capture.Frame;
import characteristics.CharacteristicsCompat;
import core.PushContext;
import engine.PushEngine;
import futures.ListFuture;
import loader.Loader;
import loader.MultiLoaderFactory;
import loader.ResourceLoader;
import message.ArrivedTask;
import message.NotificationMessage;
import session.Session;
import session.SessionSource;
import stats.StatReporter;
import targets.TargetConfig;
import transcode.Transcoder;
import transcode.TranscoderEntry;
import transcode.UnitTranscoder;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class PushHostTest {
    public static class Provider extends com.xiaomi.push.service.q1_2 {
    }

    public static class Extension implements PacketExtension {
    }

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
        PushHost host = new PushHost((Object) new CharacteristicsCompat(chars));
        assertEquals(1.0f, host.getMaxDigitalZoom(), 0f);
        shadowOf(chars).set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 0.5f);
        assertEquals(1.0f, host.getMaxDigitalZoom(), 0f);
        shadowOf(chars).set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4.0f);
        assertEquals(4.0f, host.getMaxDigitalZoom(), 0f);
        assertEquals(1.0f, host.getMinZoom(), 0f);
    }

    @Test
    public void captureOptionsAndConfigAdapter() {
        PushHost host = new PushHost(17);
        MutableOptions options = (MutableOptions) host.target;
        assertSame(options, host.getConfig());
        assertEquals(CaptureUseCase.class, options.retrieve(TargetConfig.OPTION_TARGET_CLASS));
        assertTrue(((String) options.retrieve(TargetConfig.OPTION_TARGET_NAME)).startsWith("capture.CaptureUseCase-"));
        assertEquals(2, options.retrieve(OutputConfig.OPTION_MODE));
        ConfigAdapter adapter = (ConfigAdapter) host.createAdapter();
        assertEquals(2, adapter.options.retrieve(OutputConfig.OPTION_MODE));

        MutableOptions named = MutableOptions.create();
        named.insert(TargetConfig.OPTION_TARGET_NAME, "mine");
        assertEquals("mine", ((MutableOptions) new PushHost(named).target).retrieve(TargetConfig.OPTION_TARGET_NAME));
        MutableOptions wrong = MutableOptions.create();
        wrong.insert(TargetConfig.OPTION_TARGET_CLASS, String.class);
        assertThrows(IllegalArgumentException.class, () -> new PushHost(wrong));
    }

    @Test
    public void sessionAndCompleter() throws Exception {
        SessionSource source = new SessionSource();
        Session session = (Session) new PushHost(new SessionParts(source, new SessionOptions())).newSession();
        assertSame(source, session.source);

        ListFuture list = new ListFuture();
        PushHost host = new PushHost(list);
        ListenableFuture<Object> future = CallbackToFutureAdapter.getFuture(host);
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
        assertSame(app.getResources(), loader.resources);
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
            public Surface getSurface() { return null; }
            public Frame takePending() { return pending[0]; }
            public Frame takeRequest() { return pending[0]; }
            public void setListener(FrameListener listener, Executor executor) { registered[0] = listener; }
            public void flush() { }
            public void close() { }
        };
        PushHost host = new PushHost((Object) delegate);
        assertEquals(640, host.getWidth());
        assertEquals(480, host.getHeight());
        assertEquals(35, host.getIndex());
        assertEquals(2, host.getPosition());
        assertNull(host.takePending());
        assertNull(host.takeRequest());
        pending[0] = new Frame();
        assertThrows(IllegalStateException.class, host::takePending);
        assertThrows(IllegalStateException.class, host::takeRequest);

        FrameReader[] seen = {null};
        host.setListener(reader -> seen[0] = reader, Runnable::run);
        registered[0].onFrameAvailable(delegate);
        assertSame(host, seen[0]);
    }

    @Test
    public void messageReports() {
        PushContext.INSTANCE.provider.appId = "app-1";
        PushHost host = new PushHost(new ArrivedTask(new NotificationMessage(77L)));
        StatReporter.reports.clear();
        host.reportMessageReceived();
        assertEquals(2122L, StatReporter.reports.get(0)[0]);
        assertEquals("app-1", ((Map) StatReporter.reports.get(0)[1]).get("remoteAppId"));
        assertEquals("77", ((Map) StatReporter.reports.get(0)[1]).get("messageID"));

        PushEngine.getInstance().sdkVersion = 1300L;
        host.reportArrival();
        assertEquals(1, StatReporter.reports.size());
        PushEngine.getInstance().sdkVersion = 1340L;
        PushContext.INSTANCE.provider.appId = "";
        host.reportArrival();
        Map params = (Map) StatReporter.reports.get(1)[1];
        assertEquals(6L, StatReporter.reports.get(1)[0]);
        assertEquals("1", params.get("srt"));
        assertEquals("77", params.get("message_id"));
        assertFalse(params.containsKey("app_id"));
    }

    @Test
    public void preferences() {
        Application app = RuntimeEnvironment.getApplication();
        PushHost host = new PushHost(app);
        assertTrue(host.putString("token", "abc"));
        SharedPreferences prefs = app.createDeviceProtectedStorageContext().getSharedPreferences("push", 0);
        assertEquals("abc", prefs.getString("token", null));
        host.removePreference("token");
        assertFalse(prefs.contains("token"));
        assertFalse(new PushHost((Object) null).putString("a", "b"));
        assertThrows(NullPointerException.class, () -> new PushHost((android.content.Context) null));
    }

    @Test
    public void recordListKeepsLatestHundred() {
        LinkedList list = new LinkedList();
        PushHost host = new PushHost((Object) list);
        PacketRecord first = new PacketRecord();
        host.addRecord(first);
        for (int i = 0; i < 100; i++) {
            host.addRecord(new PacketRecord());
        }
        assertEquals(100, list.size());
        assertNotSame(first, ((RecordEntry) list.getFirst()).record);
    }

    @Test
    public void providersLoadedAndShared() {
        Map providers = (Map) new PushHost(0).target;
        assertTrue(providers.get("<ext/><urn:a/>") instanceof Provider);
        assertEquals(Extension.class, providers.get("<data/><urn:c/>"));
        assertFalse(providers.containsKey("<gone/><urn:b/>"));
        assertFalse(providers.containsKey("<other/><urn:d/>"));
        assertSame(PushHost.getInstance(), PushHost.getInstance());
    }
}
