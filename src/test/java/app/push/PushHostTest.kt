/*
 * Tests PushHost, whose constructor takes a single Object that its methods then use as different
 * kinds of helper. Cases cover transcoder lookup, camera zoom limits, capture options, sessions
 * and future completers, a package name kept in system settings, a resource loader, forwarding to
 * a frame reader, message statistic reports, preferences with a bounded record list, and a
 * provider map. SmackProvider and SmackExtension are the two entries that map is expected to hold.
 */
package app.push

import android.content.res.AssetFileDescriptor
import android.hardware.camera2.CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM
import android.net.Uri
import android.provider.Settings
import androidx.concurrent.futures.CallbackToFutureAdapter
import camera.*
import capture.*
import java.util.LinkedList
import java.util.concurrent.ExecutionException
import java.lang.reflect.Proxy
import loader.*
import message.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import stats.StatReporter
import targets.TargetConfig
import transcode.*

class SmackProvider : com.xiaomi.push.service.q1_2()
/**
 * The map test expects these two types: the class itself for the extension and an instance for the
 * provider.
 */
class SmackExtension : PacketExtension

@RunWith(RobolectricTestRunner::class)
class PushHostTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun transcoders() {
        val t = object : Transcoder<String, Int> {}
        val host = PushHost(arrayListOf(TranscoderEntry(String::class.java, Int::class.javaObjectType, t)) as Any)
        // Int is already a Number, so the unit transcoder comes back; the registered String-to-Int
        // transcoder serves String-to-Number, and Long-to-String has no path and throws.
        assertSame(UnitTranscoder.INSTANCE, host.findTranscoders(Int::class.javaObjectType, Number::class.java))
        assertSame(t, host.findTranscoders(String::class.java, Number::class.java))
        assertEquals(listOf(Number::class.java), host.getTranscodeClasses(String::class.java, Number::class.java))
        assertThrows(IllegalArgumentException::class.java) { host.findTranscoders(Long::class.javaObjectType, String::class.java) }
    }

    @Test
    fun zoomLimits() {
        val chars = ShadowCameraCharacteristics.newCameraCharacteristics()
        val host = PushHost(characteristics.CharacteristicsCompat(chars) as Any)
        // With the key absent, or below 1, the limit is 1.0; 4.0 passes through unchanged.
        assertEquals(1.0f, host.maxDigitalZoom, 0f)
        shadowOf(chars).set(SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 0.5f)
        assertEquals(1.0f, host.maxDigitalZoom, 0f)
        shadowOf(chars).set(SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4.0f)
        assertEquals(4.0f, host.maxDigitalZoom, 0f)
    }

    @Test
    fun captureOptionsAndConfigAdapter() {
        val host = PushHost(17)
        val options = host.config as MutableOptions
        // Built from 17, the host's config names CaptureUseCase as target class with a name
        // prefixed by that class, and its adapter sets output mode 2.
        assertEquals(CaptureUseCase::class.java, options.retrieve(TargetConfig.OPTION_TARGET_CLASS))
        assertTrue((options.retrieve(TargetConfig.OPTION_TARGET_NAME) as String).startsWith("capture.CaptureUseCase-"))
        assertEquals(2, (host.createAdapter() as ConfigAdapter).options.retrieve(OutputConfig.OPTION_MODE))
        val wrong = MutableOptions.create()
        wrong.insert(TargetConfig.OPTION_TARGET_CLASS, String::class.java)
        // Options naming any other target class are rejected in the constructor.
        assertThrows(IllegalArgumentException::class.java) { PushHost(wrong) }
    }

    @Test
    fun sessionAndCompleter() {
        val source = session.SessionSource()
        // newSession hands the SessionParts source through to the Session it builds.
        assertSame(source, (PushHost(SessionParts(source, SessionOptions())).newSession() as session.Session).source)
        val list = futures.ListFuture()
        val host = PushHost(list)
        // The host acts as the resolver: getFuture calls it with a completer, and its tag shows in
        // the future's text.
        val future = CallbackToFutureAdapter.getFuture(host)
        assertTrue(future.toString().contains("ListFuture[$host]"))
        list.completer.set("done")
        assertEquals("done", future.get())
        // Attaching the same host again gives a future that fails with this message rather than
        // taking a second result.
        val e = assertThrows(ExecutionException::class.java) { CallbackToFutureAdapter.getFuture(host).get() }
        assertEquals("The result can only set once!", e.cause!!.message)
    }

    @Test
    fun currentPackageAndResourceLoader() {
        val host = PushHost(app.contentResolver as Any)
        // The package name is read from system settings and is null until that setting is written.
        assertNull(host.currentPackage)
        Settings.System.putString(app.contentResolver, "com.vivo.push.cur_pkg", "com.example.app")
        assertEquals("com.example.app", host.currentPackage)
        val uriLoader = object : Loader {}
        val factory = MultiLoaderFactory()
        // The loader is registered under the Uri and AssetFileDescriptor class names joined by
        // "->", and createLoader picks it up.
        factory.loaders[Uri::class.java.name + "->" + AssetFileDescriptor::class.java.name] = uriLoader
        assertSame(uriLoader, (PushHost(app.resources as Any).createLoader(factory) as ResourceLoader).uriLoader)
    }

    @Test
    fun frameReaderForwarding() {
        var pending: Frame? = null
        var registered: FrameListener? = null
        // A dynamic proxy fakes the reader: width 640, takePending and takeRequest return the
        // pending frame, and setListener captures the listener.
        val delegate = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FrameReader::class.java)) { _, m, a ->
            when (m.name) { "getWidth" -> 640; "takePending", "takeRequest" -> pending; "setListener" -> { registered = a[0] as FrameListener; null }; else -> null }
        } as FrameReader
        val host = PushHost(delegate as Any)
        assertEquals(640, host.width)
        assertNull(host.takeRequest())
        pending = Frame()
        // takeRequest passes null through, while takePending throws IllegalStateException once a
        // frame is pending.
        assertThrows(IllegalStateException::class.java) { host.takePending() }
        var seen: FrameReader? = null
        // The host registers its own listener on the delegate; when the delegate fires, the
        // caller's listener receives the host, run inline by Runnable::run.
        host.setListener({ seen = it }, Runnable::run)
        registered!!.onFrameAvailable(delegate)
        assertSame(host, seen)
    }

    @Test
    fun messageReports() {
        core.PushContext.INSTANCE.provider.appId = "app-1"
        val host = PushHost(ArrivedTask(NotificationMessage(77L)))
        StatReporter.reports.clear()
        host.reportMessageReceived()
        // A received message reports event 2122 with the message id as a string and the current
        // app id.
        assertEquals(listOf(2122L, mapOf("messageID" to "77", "remoteAppId" to "app-1")), StatReporter.reports[0].toList())
        engine.PushEngine.getInstance().sdkVersion = 1300L
        host.reportArrival()
        // At sdkVersion 1300 reportArrival adds no report; at 1340 with an empty app id it adds
        // event 6 with the fields asserted below.
        assertEquals(1, StatReporter.reports.size)
        engine.PushEngine.getInstance().sdkVersion = 1340L
        core.PushContext.INSTANCE.provider.appId = ""
        host.reportArrival()
        assertEquals(listOf(6L, mapOf("srt" to "1", "message_id" to "77", "type" to "1", "dtp" to "1")), StatReporter.reports[1].toList())
    }

    @Test
    fun preferencesAndRecordList() {
        val host = PushHost(app)
        // putString returns true, writes to the "push" preferences in device-protected storage,
        // and removePreference deletes the key there.
        assertTrue(host.putString("token", "abc"))
        val prefs = app.createDeviceProtectedStorageContext().getSharedPreferences("push", 0)
        assertEquals("abc", prefs.getString("token", null))
        host.removePreference("token")
        assertFalse(prefs.contains("token"))
        val list = LinkedList<RecordEntry>()
        val records = PushHost(list as Any)
        val first = PacketRecord()
        // After 101 records the list holds 100, and the first record added is no longer at its
        // head.
        repeat(101) { records.addRecord(if (it == 0) first else PacketRecord()) }
        assertEquals(100, list.size)
        assertNotSame(first, list[0].record)
    }

    @Test
    fun providersLoadedAndShared() {
        // Built from 0, the host's target is a map of two loaded entries keyed by element and
        // namespace text, with the extension stored as a class and the provider as an instance;
        // getInstance returns one shared object.
        val providers = PushHost(0).target as Map<*, *>
        assertEquals(SmackExtension::class.java, providers["<ext/><urn:a/>"])
        assertTrue(providers["<p/><urn:b/>"] is SmackProvider)
        assertEquals(2, providers.size)
        assertSame(PushHost.getInstance(), PushHost.getInstance())
    }
}
