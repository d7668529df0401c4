package com.sylaza.scanner

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.t_2
import androidx.appcompat.app.w_2
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.app.ActivityCompat
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import futures.FutureChain
import preview.PreviewView
import java.util.ArrayList
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import n0.h_2
import app.push.PushHost
import w.o_2
import w.s0_2
import w.y_2
import y.d0_2
import y.g0_2
import camera.MutableOptions
import camera.OptionsBundle
import y.r0_2

/**
 * Holds the state shared by start, stop and setTorch. The analyzer executor is replaced on every
 * stop, so a later start always gets one that has not been shut down.
 */
class CameraPreviewManager {
    private val tag = "SylazaQrScanner"
    private var previewView: PreviewView? = null
    private val hiddenViews = ArrayList<View>()
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Volatile because start's provider listener writes camera and pendingTorchEnabled, while
     * setTorch and isTorchOn may read them from another thread.
     */
    @Volatile private var camera: w.j_2? = null
    @Volatile private var pendingTorchEnabled: Boolean? = null
    private var analyzerExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Returns false while camera is null, that is before binding has finished or after stop.
     */
    fun isTorchOn(): Boolean = camera?.i()?.g()?.d() == 1

    /**
     * The callback gets (accepted, resulting state). It is called immediately rather than when the
     * torch future completes, so a true result does not mean the change has been applied yet.
     */
    fun setTorch(enabled: Boolean, callback: (Boolean, Boolean) -> Unit) {
        val cam = camera
        // Before binding, the request is only stored and reported as accepted. The provider
        // listener in start applies it once binding succeeds. A later call overwrites an earlier
        // one, so only the last request is applied.
        if (cam == null) {
            Log.d(tag, "setTorch camera==null, queuing pendingTorchEnabled=$enabled")
            pendingTorchEnabled = enabled
            callback(true, enabled)
            return
        }
        // Cleared so that a request queued earlier is not applied again over this one.
        pendingTorchEnabled = null
        val hasFlash = cam.i().d()
        Log.d(tag, "setTorch hasFlash=$hasFlash enabling=$enabled")
        // When the value logged as hasFlash is false, the callback reports (false, false) and
        // nothing is queued.
        if (hasFlash) {
            val future = cam.b().c(enabled)
            // The listener only logs the result. Failures never reach the callback, which has
            // already been called.
            future.addListener({
                try {
                    future.get()
                    Log.d(tag, "enableTorch=$enabled completed")
                } catch (e: ExecutionException) {
                    Log.e(tag, "enableTorch=$enabled ExecutionException: ${e.cause?.message}")
                } catch (e: Exception) {
                    Log.e(tag, "enableTorch=$enabled failed: ${e.message}")
                }
            }, a0.k_2.c())
            callback(true, enabled)
        } else {
            callback(false, false)
        }
    }

    /**
     * Builds the preview view, checks permission, schedules its placement into the page and binds
     * the camera asynchronously. Every failure is reported through onError as a code plus a
     * message, and start then returns without binding.
     */
    fun start(
        activity: Activity,
        onDetected: (String) -> Unit,
        onError: (String, String) -> Unit,
        onAlive: ((Long) -> Unit)? = null,
    ) {
        val owner = activity as? LifecycleOwner ?: run {
            onError("start_failed", "Activity is not a LifecycleOwner")
            return
        }

        // Created and stored before the permission check, so stop can still find and remove it
        // even if start returns early.
        val pv = PreviewView(activity)
        pv.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        previewView = pv

        // On a first run without permission this returns false at once and start ends. Start must
        // be called again after the user grants access.
        if (!ensureCameraPermission(activity, onError)) return

        val content = activity.findViewById<ViewGroup?>(android.R.id.content) ?: run {
            onError("start_failed", "Cannot find android.R.id.content")
            return
        }

        // The host's child count is taken now, before the page adds its scanning view.
        // scheduleAttach later waits for that count to grow.
        scheduleAttach(content, findBestPageHost(content).childCount, pv, 0)

        // Lazily creates the shared provider initialisation future, then maps it to the provider.
        val sharedProvider = ProcessCameraProvider.e
        val initFuture: ListenableFuture<*> = synchronized(sharedProvider.a) {
            var future = sharedProvider.b
            if (future == null) {
                future = CallbackToFutureAdapter.getFuture(androidx.camera.lifecycle.d_2(0, sharedProvider, o_2(activity)))
                sharedProvider.b = future
            }
            future
        }
        val cameraProviderFuture = b0.f_2.f(
            initFuture,
            w_2(androidx.camera.lifecycle.c_2(activity, 0), 2),
            a0.k_2.c()
        )
        // Everything in this listener runs after the shared provider future resolves. Binding
        // happens here, not in start's own call stack.
        cameraProviderFuture.addListener({
            bindCamera(cameraProviderFuture, pv, onDetected, onAlive, owner, onError)
        }, h_2.getMainExecutor(activity))
    }

    // start's provider listener; ImageAnalysisTask runs it too (runStart).
    private fun bindCamera(cameraProviderFuture: FutureChain, pv: PreviewView, onDetected: (String) -> Unit, onAlive: ((Long) -> Unit)?, owner: LifecycleOwner, onError: (String, String) -> Unit) {
            // After a stop, or a later start, this start binds nothing.
            if (previewView !== pv) return
            try {
                val provider = cameraProviderFuture.get() as ProcessCameraProvider
                cameraProvider = provider

                val previewBuilder = PushHost(17)
                val previewConfig = r0_2(OptionsBundle.a(previewBuilder.target as MutableOptions))
                g0_2.e(previewConfig)
                val preview = s0_2(previewConfig)
                preview.n = s0_2.t
                preview.D(pv.surfaceProvider)

                val analysisBuilder = t_2(14)
                (analysisBuilder.b as MutableOptions).r(d0_2.b, 0)
                val analysisConfig = d0_2(OptionsBundle.a(analysisBuilder.b as MutableOptions))
                g0_2.e(analysisConfig)
                val analysis = y_2(analysisConfig)
                // Frames are analysed on analyzerExecutor. Errors from the analyzer are reported
                // to onError with the "start_failed" code.
                analysis.D(analyzerExecutor, BarcodeAnalyzer(
                    onDetected = onDetected,
                    onError = { msg: String -> onError("start_failed", msg) },
                    onAlive = onAlive,
                ))

                provider.c()
                // Binding ties the camera to the activity's lifecycle through owner, and it is
                // this bound camera that setTorch later uses.
                val cam = provider.bindToLifecycle(owner, w.m_2.c, preview, analysis)
                camera = cam

                Log.d(tag, "CameraX bind success hasFlash=${cam.i().d()}")
                // Applies the torch request that setTorch queued while camera was still null.
                pendingTorchEnabled?.let { enabled ->
                    pendingTorchEnabled = null
                    val hasFlash = cam.i().d()
                    Log.d(tag, "Deferred torch: hasFlash=$hasFlash enabled=$enabled")
                    if (hasFlash) {
                        val future = cam.b().c(enabled)
                        future.addListener({
                            try { future.get(); Log.d(tag, "deferred enableTorch=$enabled completed") }
                            catch (e: Exception) { Log.e(tag, "deferred enableTorch=$enabled failed: ${e.message}") }
                        }, a0.k_2.c())
                    }
                }
            } catch (e: SecurityException) {
                Log.e(tag, "Camera permission denied while binding", e)
                onError("permission_denied", e.message ?: "camera permission denied")
            } catch (e: IllegalStateException) {
                Log.e(tag, "Camera device unavailable", e)
                onError("device_unavailable", e.message ?: "camera device unavailable")
            } catch (e: Exception) {
                Log.e(tag, "CameraX bind failed", e)
                onError("start_failed", e.message ?: "camera bind failed")
            }
    }

    /**
     * Clears previewView first. This makes a pending scheduleAttach callback skip the attach, and a
     * pending provider listener skip binding, instead of acting after stop.
     */
    fun stop(activity: Activity) {
        // shutdownNow interrupts any frame being analysed. The replacement executor keeps a later
        // start working.
        analyzerExecutor.shutdownNow()
        analyzerExecutor = Executors.newSingleThreadExecutor()
        try { cameraProvider?.c() } catch (_: Exception) {}
        cameraProvider = null
        camera = null
        pendingTorchEnabled = null
        val pv = previewView
        previewView = null
        // View removal and restoring hidden chrome must happen on the UI thread, because stop may
        // be called from any thread.
        if (pv != null) activity.runOnUiThread { runStopPreview(pv) }
        else activity.runOnUiThread { restoreViewsOnStop() }
    }

    private fun runStopPreview(pv: PreviewView) {
        (pv.parent as? ViewGroup)?.removeView(pv)
        restoreHiddenViews()
    }

    private fun restoreViewsOnStop() {
        restoreHiddenViews()
    }

    // Waits until the page host has gained a child beyond the base count (up to 6 retries),
    // then inserts the preview beneath the topmost visible child.
    private fun scheduleAttach(
        content: ViewGroup,
        baseChildCount: Int,
        pv: PreviewView,
        attempt: Int,
    ) {
        // Runs at most 7 times, on attempts 0 to 6. The first run waits 50 ms and each retry waits
        // 100 ms, so the longest wait is 50 + 6×100 = 650 ms. On attempt 6 the preview is attached
        // even if the host never grew.
        val delay = if (attempt == 0) 50L else 100L
        Handler(Looper.getMainLooper()).postDelayed({
            if (previewView !== pv) {
                Log.d(tag, "start: attach skipped — camera stopped or restarted (attempt=$attempt)")
                return@postDelayed
            }

            // The host is looked up again on each attempt, so it can differ from the one whose
            // count was taken in start.
            val target = findBestPageHost(content)
            if (attempt < 6 && target.childCount <= baseChildCount) {
                Log.d(tag, "start: ScanWebView not yet added, retry attempt=$attempt childCount=${target.childCount} base=$baseChildCount")
                scheduleAttach(content, baseChildCount, pv, attempt + 1)
                return@postDelayed
            }

            val topChild = findTopVisibleChild(target)
            // Inserting at the top child's index pushes that child up one slot, which puts the
            // preview just beneath it. For example, with a visible top child at index 2, the
            // preview goes to 2 and the child moves to 3. With no visible child, the preview is
            // appended last, on top.
            val insertIdx = topChild?.let { target.indexOfChild(it).coerceAtLeast(0) }
                ?: target.childCount

            Log.d(tag, "Attach preview attempt=$attempt host=${target.javaClass.simpleName} childCount=${target.childCount} insertAt=$insertIdx top=${topChild?.javaClass?.simpleName ?: "null"}")
            logChildren(target)

            (pv.parent as? ViewGroup)?.removeView(pv)
            target.addView(pv, insertIdx)
            setViewTransparent(topChild)
            hideNativeTabBarSiblings(target)
        }, delay)
    }

    /**
     * Walks the whole tree in pre-order, starting with content itself. Because the comparison is a
     * strict greater-than, a tie keeps the group found first. The starting candidate is content's
     * first child when that is a ViewGroup.
     */
    private fun findBestPageHost(content: ViewGroup): ViewGroup {
        var best: ViewGroup = content.getChildAt(0) as? ViewGroup ?: content
        var bestScore = scoreHost(best)

        fun walk(parent: ViewGroup) {
            val score = scoreHost(parent)
            if (score > bestScore) {
                bestScore = score
                best = parent
            }
            for (i in 0 until parent.childCount) {
                (parent.getChildAt(i) as? ViewGroup)?.let { walk(it) }
            }
        }

        walk(content)
        return best
    }

    // Children holding a WebView weigh most, then visible children, then the total child count.
    private fun scoreHost(parent: ViewGroup): Int {
        if (parent.childCount == 0) return 0
        var visibleCount = 0
        var webViewCount = 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (child.visibility == View.VISIBLE) visibleCount++
            if (containsWebView(child)) webViewCount++
        }
        // A group with no visible children scores 0 however many WebViews it holds.
        if (visibleCount == 0) return 0
        // For example, 3 children, 2 of them visible and 1 containing a WebView, score 1×1000 +
        // 2×10 + 3 = 1023.
        return webViewCount * 1000 + visibleCount * 10 + parent.childCount
    }

    private fun containsWebView(v: View): Boolean {
        if (v is WebView) return true
        val vg = v as? ViewGroup ?: return false
        for (i in 0 until vg.childCount) {
            if (containsWebView(vg.getChildAt(i))) return true
        }
        return false
    }

    private fun findTopVisibleChild(vg: ViewGroup): View? {
        // Scans from the last child down, since later children are drawn above earlier ones.
        for (i in vg.childCount - 1 downTo 0) {
            val child = vg.getChildAt(i)
            if (child.visibility == View.VISIBLE) return child
        }
        return null
    }

    /**
     * Hides only visible siblings of the host that contain no WebView. Each hidden view is
     * recorded, and once GONE it will not be added again on a repeat call.
     */
    private fun hideNativeTabBarSiblings(host: ViewGroup) {
        val parent = host.parent as? ViewGroup ?: return
        for (i in 0 until parent.childCount) {
            val sibling = parent.getChildAt(i)
            if (sibling == host) continue
            if (!containsWebView(sibling) && sibling.visibility == View.VISIBLE) {
                Log.d(tag, "Hiding native chrome sibling: ${sibling.javaClass.simpleName} index=$i")
                sibling.visibility = View.GONE
                hiddenViews.add(sibling)
            }
        }
    }

    private fun setViewTransparent(v: View?) {
        v ?: return
        v.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        // Recursion stops at a WebView, so its own children are not visited.
        if (v is WebView) {
            v.setBackgroundColor(android.graphics.Color.TRANSPARENT)
            return
        }
        val vg = v as? ViewGroup ?: return
        for (i in 0 until vg.childCount) setViewTransparent(vg.getChildAt(i))
    }

    private fun restoreHiddenViews() {
        // Sets every recorded view back to VISIBLE. That matches their earlier state, because only
        // visible views were recorded.
        for (v in hiddenViews) v.visibility = View.VISIBLE
        hiddenViews.clear()
    }

    private fun logChildren(vg: ViewGroup) {
        val sb = StringBuilder("Host children:")
        for (i in 0 until vg.childCount) {
            val c = vg.getChildAt(i)
            sb.append(" [$i:${c.javaClass.simpleName},vis=${c.visibility}]")
        }
        Log.d(tag, sb.toString())
    }

    private fun ensureCameraPermission(activity: Activity, onError: (String, String) -> Unit): Boolean {
        if (h_2.checkSelfPermission(activity, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED) return true
        Log.w(tag, "CAMERA permission not granted, requesting runtime permission")
        // Only triggers the system request. The outcome is not awaited here, and start is always
        // told the permission is denied.
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), 9911)
        onError("permission_denied", "camera permission denied")
        return false
    }

    // The Java twins (ImageAnalysisTask, QrScannerRunnable, ScannerDispatchRunnable, TorchEnableTask,
    // HttpCallbackDispatcher) call these.
    companion object {
        @JvmStatic
        fun runStart(future: FutureChain, manager: CameraPreviewManager, pv: PreviewView, onDetected: (String) -> Unit, onAlive: ((Long) -> Unit)?, owner: LifecycleOwner, onError: (String, String) -> Unit) =
            manager.bindCamera(future, pv, onDetected, onAlive, owner, onError)

        @JvmStatic
        fun runStopPreview(pv: PreviewView, manager: CameraPreviewManager) = manager.runStopPreview(pv)

        @JvmStatic
        fun runSetTorch(future: ListenableFuture<*>, manager: CameraPreviewManager, enabled: Boolean) {
            try { future.get(); Log.d(manager.tag, "enableTorch=$enabled completed") }
            catch (e: ExecutionException) { Log.e(manager.tag, "enableTorch=$enabled ExecutionException: ${e.cause?.message}") }
            catch (e: Exception) { Log.e(manager.tag, "enableTorch=$enabled failed: ${e.message}") }
        }

        @JvmStatic
        fun runDeferredTorch(future: ListenableFuture<*>, manager: CameraPreviewManager, enabled: Boolean) {
            try { future.get(); Log.d(manager.tag, "deferred enableTorch=$enabled completed") }
            catch (e: Exception) { Log.e(manager.tag, "deferred enableTorch=$enabled failed: ${e.message}") }
        }

        @JvmStatic
        fun reportStartFailure(onError: (String, String) -> Unit, msg: String): Any = onError("start_failed", msg)
    }
}
