/*
 * Wraps one untyped target object whose real type is fixed by the constructor used, and every
 * method casts target to the type it needs. A method therefore works only on an instance built
 * with the matching target, and otherwise fails with ClassCastException. Depending on that target,
 * the class looks up transcoders, reports camera zoom limits, builds configs and sessions,
 * completes a list future, reads a system setting, creates a resource loader, forwards
 * frame-reader calls, sends message statistics, edits shared preferences or keeps a bounded record
 * list. The integer constructor picks a target by code. Its default branch fills a concurrent map
 * by parsing provider declarations from every META-INF/smack.providers resource visible to two
 * class loaders, and getInstance lazily builds one shared instance through that branch.
 */
package app.push

import android.content.ContentResolver
import android.content.Context
import android.content.SharedPreferences
import android.content.res.AssetFileDescriptor
import android.content.res.Resources
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.TotalCaptureResult
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.Surface

import androidx.concurrent.futures.CallbackToFutureAdapter

import appid.AppIdProvider
import camera.BuiltConfig
import camera.ConfigAdapter
import camera.ConfigBuilder
import camera.FrameListener
import camera.FrameReader
import camera.MutableConfig
import camera.MutableOptions
import camera.OptionsBundle
import camera.OutputConfig
import capture.CaptureUseCase
import capture.Frame
import characteristics.CharacteristicsCompat
import core.PushContext
import engine.PushEngine
import factory.SessionFactory
import futures.ListFuture
import loader.Loader
import loader.LoaderFactory
import loader.MultiLoaderFactory
import loader.ResourceLoader
import message.ArrivedTask
import options.RequestOptionsBuilder
import pool.ConnectionPoolImpl
import quirks.QuirkRegistry
import quirks.ZoomQuirk
import session.Session
import session.SessionSource
import stats.StatReporter
import targets.TargetConfig
import tasks.TaskScheduler
import transcode.Transcoder
import transcode.TranscoderEntry
import transcode.UnitTranscoder
import util.Checks
import util.CurrentPackageProvider
import util.PushLog
import zoom.ZoomImpl

import java.io.InputStream
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

class PushHost : androidx.appcompat.widget.k4_2, androidx.appcompat.widget.r_2,
    CallbackToFutureAdapter.Resolver<Any?>, CurrentPackageProvider, SessionFactory, LoaderFactory,
    ZoomImpl, ConfigBuilder, FrameReader {
    /**
     * Holds the only state. Apart from the constructors and initTarget, no method here assigns it,
     * and its runtime type decides which methods can be called.
     */
    @JvmField
    var target: Any? = null

    /**
     * Returns the first entry, in list order, whose source type accepts fromClass and whose result
     * type fits toClass. When fromClass already is a toClass, the shared unit transcoder is
     * returned without scanning. Target must be the ArrayList of entries, and the lock is this
     * instance, shared with getTranscodeClasses. Example: fromClass Integer and toClass Number give
     * the unit transcoder straight away.
     */
    @Synchronized
    fun findTranscoders(fromClass: Class<*>, toClass: Class<*>): Transcoder<*, *> {
        if (toClass.isAssignableFrom(fromClass)) {
            return UnitTranscoder.INSTANCE
        }
        for (entry in (target as ArrayList<TranscoderEntry<*, *>>)) {
            if (entry.fromClass.isAssignableFrom(fromClass) && toClass.isAssignableFrom(entry.toClass)) {
                return entry.transcoder
            }
        }
        // Reached only when no entry matched, so callers get an exception rather than null.
        throw IllegalArgumentException("No transcoder registered to transcode from $fromClass to $toClass")
    }

    /**
     * Uses the same matching as findTranscoders but collects results: toClass is added once for a
     * direct fit, otherwise once per matching entry, so an empty list means no entry matched.
     */
    @Synchronized
    fun getTranscodeClasses(fromClass: Class<*>, toClass: Class<*>): ArrayList<Class<*>> {
        val classes = ArrayList<Class<*>>()
        if (toClass.isAssignableFrom(fromClass)) {
            classes += toClass
        } else {
            for (entry in (target as ArrayList<TranscoderEntry<*, *>>)) {
                if (entry.fromClass.isAssignableFrom(fromClass) && toClass.isAssignableFrom(entry.toClass)) classes += toClass
            }
        }
        return classes
    }

    override fun onCaptureCompleted(totalCaptureResult: TotalCaptureResult?) {
    }

    override fun onReset() {

    }

    override fun onCallback(callback: RequestOptionsBuilder) {

    }

    /**
     * Never reports less than 1.0: a missing value gives 1.0, 0.5 is raised to 1.0 and 4.0 is
     * returned as is.
     */
    override fun getMaxDigitalZoom(): Float {
        val maxZoom = (target as CharacteristicsCompat).get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM)
        if (maxZoom == null) return 1.0f
        return if (maxZoom < 1.0f) 1.0f else maxZoom
    }

    /**
     * Fixed lower bound, equal to the floor that getMaxDigitalZoom applies.
     */
    override fun getMinZoom(): Float {
       return 1.0f
    }

    /**
     * Each call wraps the options held in target, passed through OptionsBundle.from, in a new
     * ConfigAdapter.
     */
    override fun createAdapter(): BuiltConfig {
        return ConfigAdapter(OptionsBundle.from(target as MutableOptions))
    }

    /**
     * Target must be a SessionParts; its source and options are cast to their session types and
     * given to a new Session on each call.
     */
    override fun newSession(): Any? {
        val parts = target as SessionParts
        return Session(parts.source as SessionSource, parts.options as SessionOptions)
    }

    /**
     * Stores the completer on the list future once; a second call fails the state check before
     * anything is overwritten. The returned string is what the adapter uses to describe the
     * future.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any {
        val listFuture = target as ListFuture
        Checks.checkState(listFuture.completer == null, "The result can only set once!")
        listFuture.completer = completer
        return "ListFuture[$this]"
    }

    /**
     * Reads a string from system settings through the ContentResolver in target. A missing setting
     * returns null without logging, while any exception is printed and logged and also yields
     * null.
     */
    override fun getCurrentPackage(): String? {
        try {
            return Settings.System.getString(target as ContentResolver?, "com.vivo.push.cur_pkg")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        PushLog.log("SettingsCache", "getString error by " + "com.vivo.push.cur_pkg")
        return null
    }

    /**
     * Target must be the app Resources; the factory supplies the inner loader from Uri to
     * AssetFileDescriptor that ResourceLoader receives alongside them.
     */
    override fun createLoader(factory: MultiLoaderFactory): Loader {
        return ResourceLoader(target as Resources?,
            factory.build(Uri::class.java, AssetFileDescriptor::class.java)
        )
    }

    /**
     * This and the other simple frame-reader methods forward straight to the FrameReader held
     * in target.
     */
    override fun getWidth(): Int {
        return (target as FrameReader).getWidth()
    }

    override fun close() {
        (target as FrameReader).close()
    }

    override fun getHeight(): Int {
        return (target as FrameReader).getHeight()
    }

    /**
     * Passes on the delegate's result only when it is null; any non-null frame leads to the
     * failing state check instead.
     */
    override fun takePending(): Frame? {
        val frame = (target as FrameReader).takePending()
        if (frame != null) {
            // A pending frame at this point is an illegal state
            Checks.checkState(false, "Pending request should not be null")
            // Makes this branch always end in an exception, whatever checkState does.
            throw NullPointerException()
        }
        return frame
    }

    /**
     * Same rule as takePending, applied to the delegate's takeRequest.
     */
    override fun takeRequest(): Frame? {
        val frame = (target as FrameReader).takeRequest()
        if (frame != null) {
            Checks.checkState(false, "Pending request should not be null")
            throw NullPointerException()
        }
        return frame
    }

    override fun getIndex(): Int {
        return (target as FrameReader).getIndex()
    }

    override fun flush() {
        (target as FrameReader).flush()
    }

    override fun getPosition(): Int {
        return (target as FrameReader).getPosition()
    }

    /**
     * The delegate does not get the listener itself but an object built from this host and the
     * listener, together with the executor.
     */
    override fun setListener(listener: FrameListener, executor: Executor) {
        (target as FrameReader).setListener(androidx.camera.lifecycle.d_2(11, this, listener), executor)
    }

    /**
     * Target must be an ArrivedTask. The event map always carries the message id and gets
     * remoteAppId only when the provider returns a non-empty id, then goes out under a fixed event
     * code.
     */
    fun reportMessageReceived() {
        var params = HashMap<String, String>()
        params["messageID"] = (target as ArrivedTask).message.messageId.toString()
        // The provider is fetched from the shared push context on every call rather than cached
        // here.
        val remoteAppId = (PushContext.INSTANCE.appIdProvider() as AppIdProvider).getAppId()
        if (!TextUtils.isEmpty(remoteAppId)) {
            params["remoteAppId"] = remoteAppId
        }
        StatReporter.report(2122L, params)
    }

    /**
     * Reports only when the engine version is at least 1400 or exactly 1340, so 1340 and 1500
     * report while 1300 logs and returns.
     */
    fun reportArrival() {
        val pushEngineSDKVersion = PushEngine.getInstance().getSdkVersion()
        if (pushEngineSDKVersion < 1400L && pushEngineSDKVersion != 1340L) {
            PushLog.log("OnNotificationArrivedTask",
                "引擎版本太低，不支持正向展示功能，pushEngineSDKVersion：" + pushEngineSDKVersion.toString()
            )
            return
        }
        // The map returned here is then filled with the message id, the app id when non-empty and
        // fixed type and dtp values before reporting.
        val params = com.google.android.gms.internal.mlkit_vision_barcode_bundled.a_2.n("srt", "1")
        params["message_id"] = (target as ArrivedTask).message.messageId.toString()
        val selfRemoteAppId = (PushContext.INSTANCE.appIdProvider() as AppIdProvider).getAppId()
        if (!TextUtils.isEmpty(selfRemoteAppId)) {
            params["app_id"] = selfRemoteAppId
        }
        params["type"] = "1"
        params["dtp"] = "1"
        StatReporter.report(6L, params)
    }

    override fun getSurface(): Surface {
        return (target as FrameReader).getSurface()
    }

    /**
     * Returns the held options object itself, so edits through the returned config change target.
     */
    override fun getConfig(): MutableConfig {
        return target as MutableOptions
    }

    /**
     * Makes the options the target and prepares them for CaptureUseCase. The target class must be
     * absent or exactly CaptureUseCase, a missing name is filled in, and the output mode option is
     * always set to 2. A retrieve that throws IllegalArgumentException is treated as an absent
     * option.
     */
    private fun initTarget(options: MutableOptions) {
        target = options
        var storedClass: Any? = null
        try {
            storedClass = options.retrieve(TargetConfig.OPTION_TARGET_CLASS)
        } catch (e: java.lang.IllegalArgumentException) {
            storedClass = null
        }
        val targetClass = storedClass as Class<*>?
        if (targetClass != null && targetClass != CaptureUseCase::class.java) {
            // Any other target class is rejected before insertion, leaving the name and mode
            // options untouched.
            throw IllegalArgumentException("Invalid target class configuration for $this: $targetClass")
        } else {
            options.insert(TargetConfig.OPTION_TARGET_CLASS, CaptureUseCase::class.java)
        }
        var targetName: Any? = null
        try {
           targetName = options.retrieve(TargetConfig.OPTION_TARGET_NAME)
        } catch (e: java.lang.IllegalArgumentException) {
            targetName = null
        }
        if (targetName == null) {
            // The random suffix keeps default names unique: the canonical name, a dash, then a
            // fresh UUID.
            targetName = CaptureUseCase::class.java.canonicalName + "-" + UUID.randomUUID()
            options.insert(TargetConfig.OPTION_TARGET_NAME, targetName)
        }
        options.insert(OutputConfig.OPTION_MODE, 2)
    }

    /**
     * Writes synchronously with commit and returns its result; false also covers a null
     * preferences target or a null editor.
     */
    fun putString(key: String, value: String): Boolean {
        val sharedPreferences = target as SharedPreferences?
        if (sharedPreferences != null) {
            val editor = sharedPreferences.edit()
            if (editor != null) {
                return editor.putString(key, value).commit()
            }
        }
        return false
    }

    /**
     * Same null handling as putString, but the commit result is dropped, so callers cannot tell
     * whether the removal was saved.
     */
    fun removePreference(key: String) {
        val sharedPreferences = target as SharedPreferences?
        if (sharedPreferences != null) {
            val editor = sharedPreferences.edit()
            if (editor != null) {
               editor.remove(key).commit()
            }
        }
    }

    /**
     * Keeps at most 100 records in arrival order: adding the 101st drops the oldest. Uses the same
     * lock, this instance, as the transcoder lookups.
     */
    @Synchronized
    fun addRecord(record: PacketRecord) {
        val entry = RecordEntry()
        entry.record = record
        (target as LinkedList<RecordEntry>).add(entry)
        if ((target as LinkedList<*>).size > 100) {
            (target as LinkedList<*>).removeFirst()
        }
    }

    /**
     * Chooses where the push preferences live. From Android N on, they come from device-protected
     * storage, which can be read before the user unlocks the device. A flag in a separate file is
     * set when it is still false and the call on both contexts returns true. Older releases use
     * the normal context, and a null context fails at once.
     */
    constructor(context: Context?) : super() {
        if (context == null) {
            throw NullPointerException("context is null!")
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val deviceContext = context.createDeviceProtectedStorageContext()
            val sharedPreferences = deviceContext
                .getSharedPreferences(
                    "move_to_de_records",
                    Context.MODE_PRIVATE
                )
            if (!sharedPreferences.getBoolean(
                    "push",
                    false
                )
                && com.huawei.hms.framework.common.c_2.z(
                    deviceContext,
                    context
                )
            ) {
                val editor = sharedPreferences.edit()
                editor.putBoolean("push", true)
                editor.apply()
            }
            // Target is the push file from the device-protected context whether or not the flag
            // was set.
            target = deviceContext.getSharedPreferences("push", Context.MODE_PRIVATE)
        } else {
            target = context.getSharedPreferences("push", Context.MODE_PRIVATE)
        }
    }

    /**
     * Target is taken as given, so the caller must only use methods that match its type.
     */
    constructor(value: Any?) : super() {
        target = value
    }

    constructor(options: MutableOptions) : super() {
        initTarget(options)
    }

    /**
     * Each code picks the target: 9 a connection pool on the default scheduler, 14 the zoom quirk
     * from the registry, 16 an empty list, 17 freshly created and prepared options. Any other
     * value builds the provider map.
     */
    constructor(code: Int) {
        when (code) {
            9 -> target = ConnectionPoolImpl(
                TaskScheduler.DEFAULT
            )
            14 -> target = QuirkRegistry.INSTANCE.get(ZoomQuirk::class.java)
            16 -> target = ArrayList<Any?>()
            17 -> {
                val options = MutableOptions.create()
                initTarget(options)
            }
            else -> {
                val extensionProviders = ConcurrentHashMap<String, Any>()
                target = extensionProviders
                val iqProviders = ConcurrentHashMap<String, Any>()

                // Loads the IQ and extension providers declared in META-INF/smack.providers
                try {
                    // Both this class's loader and the thread's context loader are searched,
                    // skipping a null one; a resource seen by both is read twice, which the
                    // first-wins rule below absorbs.
                    val candidateLoaders = arrayOfNulls<ClassLoader>(2)
                    candidateLoaders[0] = PushHost::class.java.classLoader
                    candidateLoaders[1] = Thread.currentThread().contextClassLoader
                    val classLoaders = ArrayList<ClassLoader>()
                    for (loader in candidateLoaders) {
                        if (loader != null) {
                            classLoaders.add(loader)
                        }
                    }
                    for (classLoader in classLoaders) {
                        val resources = classLoader.getResources("META-INF/smack.providers")
                        while (resources.hasMoreElements()) {
                            val url = resources.nextElement()
                            var stream: InputStream? = null
                            try {
                                stream = url.openStream()
                                // A fresh namespace-aware parser is created for each resource and
                                // reads it as UTF-8.
                                val parser = XmlPullParserFactory.newInstance().newPullParser()
                                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,
                                                        true)
                                parser.setInput(stream, "UTF-8")
                                var eventType = parser.eventType
                                while (true) {
                                    // Only provider start tags are acted on, and every other event
                                    // is passed over by the next() at the loop end.
                                    if (eventType == XmlPullParser.START_TAG) {
                                        if (parser.name == "iqProvider") {
                                            // Each pair of next() calls steps over whitespace text
                                            // onto a child's start tag, then nextText reads that
                                            // child's text. The declaration must list element
                                            // name, namespace and class name in that order,
                                            // separated by whitespace.
                                            parser.next()
                                            parser.next()
                                            val elementName = parser.nextText()
                                            parser.next()
                                            parser.next()
                                            val namespace = parser.nextText()
                                            parser.next()
                                            parser.next()
                                            val className = parser.nextText()
                                            // Example: element a with namespace b gives the key
                                            // "<a/><b/>".
                                            val key = makeKey(elementName, namespace)
                                            // The first declaration for a key wins across all
                                            // resources and loaders.
                                            if (!iqProviders.containsKey(key)) {
                                                try {
                                                    val providerClass = Class.forName(className)
                                                    // A provider type is stored as a new instance, a
                                                    // packet type as the Class itself, and any other
                                                    // type is ignored. A missing class is printed and
                                                    // skipped without stopping the parse.
                                                    if (IqProvider::class.java.isAssignableFrom(providerClass)) {
                                                        iqProviders[key] = providerClass.newInstance()
                                                    } else if (IqPacket::class.java.isAssignableFrom(providerClass)) {
                                                        iqProviders[key] = providerClass
                                                    }
                                                } catch (e: ClassNotFoundException) {
                                                    e.printStackTrace()
                                                }
                                            }
                                        } else if (parser.name == "extensionProvider") {
                                            parser.next()
                                            parser.next()
                                            val elementName = parser.nextText()
                                            parser.next()
                                            parser.next()
                                            val namespace = parser.nextText()
                                            parser.next()
                                            parser.next()
                                            val className = parser.nextText()
                                            val key = makeKey(elementName, namespace)
                                            if (!extensionProviders.containsKey(key)) {
                                                try {
                                                    val providerClass = Class.forName(className)
                                                    // Same rule as for IQ providers: instances for
                                                    // provider types, Class objects for PacketExtension
                                                    // types.
                                                    if (com.xiaomi.push.service.q1_2::class.java.isAssignableFrom(providerClass)) {
                                                        extensionProviders[key] = providerClass.newInstance()
                                                    } else if (PacketExtension::class.java.isAssignableFrom(providerClass)) {
                                                        extensionProviders[key] = providerClass
                                                    }
                                                } catch (e: ClassNotFoundException) {
                                                    e.printStackTrace()
                                                }
                                            }
                                        }
                                    }
                                    eventType = parser.next()
                                    if (eventType == XmlPullParser.END_DOCUMENT) {
                                        break
                                    }
                                }
                            } finally {
                                // The stream is closed even when parsing throws, and close errors
                                // are ignored. The outer catch then prints the exception, and no
                                // further resources are loaded.
                                try {
                                    stream?.close()
                                } catch (ignored: Exception) {

                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Leaves target null, so only code that never touches target can be used until it is set.
     */
    constructor()

    companion object {
        // Public and mutable, so code elsewhere may replace the instance that getInstance returns.
        @JvmField
        var instance: PushHost? = null

        @JvmStatic
        fun makeKey(elementName: String?, namespace: String?): String {
            val sb = StringBuilder()
            sb.append("<")
            sb.append(elementName)
            sb.append("/>")
            if (elementName != null) {
                sb.append("<")
                sb.append(namespace)
                sb.append("/>")
            }
            return sb.toString()
        }

        // Synchronized on the companion so concurrent first calls build a single instance. It uses
        // the integer constructor with 0, which takes the default branch and loads providers.
        @JvmStatic
        @Synchronized
        fun getInstance(): PushHost? {
            if (instance == null) {
                instance = PushHost(0)
            }
            return instance
        }
    }

}
