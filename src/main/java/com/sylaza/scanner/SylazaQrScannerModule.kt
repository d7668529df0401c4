/*
 * Exposes a camera QR scanner to JavaScript through a uni-app module. startCamera creates a
 * CameraPreviewManager and passes it scan, error and heartbeat lambdas. Each lambda reposts to the
 * main looper and sends a "type"-tagged map through a JsEmitter, so one JS callback receives a
 * stream of messages. The module holds at most one manager: startCamera stops and replaces any
 * earlier one, and stopCamera stops and clears it. toggleTorch acts on the current manager and
 * replies once with supported and enabled flags.
 */
package com.sylaza.scanner

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.alibaba.fastjson.JSONObject

import io.dcloud.feature.uniapp.annotation.UniJSMethod
import io.dcloud.feature.uniapp.bridge.UniJSCallback
import io.dcloud.feature.uniapp.common.UniModule

class SylazaQrScannerModule : UniModule() {
    private val tag = "AcmeQrScanner"
    /**
     * The single active manager, replaced by startCamera and cleared by stopCamera; toggleTorch
     * reads it.
     */
    private var cameraManager: CameraPreviewManager? = null



    @UniJSMethod(uiThread = true)
    fun startCamera(options: JSONObject?, callback: UniJSCallback) {
        val emitter = JsEmitter(callback)
        val activity = this.mUniSDKInstance?.context as? Activity
        if (activity == null) {
            emitter.emitError("start_failed", "context unavailable")
            return
        }
        // Stopping the earlier manager first keeps at most one manager referenced, even when
        // startCamera is called repeatedly.
        cameraManager?.stop(activity)
        cameraManager = null
        val manager = CameraPreviewManager().also { cameraManager = it }
        // All three lambdas repost to the main looper, so emissions reach the JS callback on the
        // main thread whichever thread the manager calls them from.
        val mainHandler = Handler(Looper.getMainLooper())
        manager.start(
            activity,
            { text -> mainHandler.post { emitter.emitScan(text) } },
            { code, message -> mainHandler.post { emitter.emitError(code, message) } },
            { frameCount -> mainHandler.post { emitter.emitHeartbeat(frameCount) } }
        )
    }

    @UniJSMethod(uiThread = true)
    fun stopCamera(options: JSONObject?, callback: UniJSCallback) {
        // If the context is not an Activity, the manager is dropped without being stopped, yet the
        // reply is still ok=true.
        val activity = this.mUniSDKInstance?.context as? Activity
        activity?.let { cameraManager?.stop(it) }
        cameraManager = null
        callback.invoke(mapOf("ok" to true))
    }

    @UniJSMethod(uiThread = true)
    fun toggleTorch(options: JSONObject?, callback: UniJSCallback) {
        // A missing options object or missing key becomes an empty string, which falls into the
        // toggle branch; for example "ON" lowercases to "on" and gives true.
        val rawAction = options?.getString("torchAction") ?: ""
        val action = rawAction.lowercase()
        val manager = cameraManager
        val enabled = when (action) {
            "on" -> true
            "off" -> false
            else -> {
                // 容错：action 缺失/null 时按“反转当前状态”处理
                val currentlyOn = manager?.isTorchOn() ?: false
                val fallback = !currentlyOn
                Log.w(tag, "toggleTorch torchAction empty/null, fallback toggle currentlyOn=$currentlyOn → $fallback options=$options")
                fallback
            }
        }
        Log.d(tag, "toggleTorch options=$options torchAction='$rawAction' enabled=$enabled")
        val mainHandler = Handler(Looper.getMainLooper())
        // Without a manager the reply is supported=false and enabled=false, posted to the main
        // thread like the normal path.
        if (manager == null) {
            Log.d(tag, "toggleTorch cameraManager==null, supported=false")
            mainHandler.post { callback.invoke(torchResult(false, false)) }
            return
        }
        manager.setTorch(enabled) { supported, actualEnabled ->
            Log.d(tag, "toggleTorch setTorch done supported=$supported enabled=$actualEnabled")
            mainHandler.post { callback.invoke(torchResult(supported, actualEnabled)) }
        }
    }

    /**
     * Wraps one JS callback and only ever uses invokeAndKeepAlive, so the same callback can be
     * invoked for every message of a scanning session.
     */
    inner class JsEmitter(private val callback: UniJSCallback) {
        fun emitScan(text: String) {
            emitKeepAlive(scanResult(text), "scan")
        }

        /**
         * Heartbeats skip the payload helpers and the fallback error report; a failed delivery is
         * only logged.
         */
        fun emitHeartbeat(frameCount: Long) {
            try {
                callback.invokeAndKeepAlive(mapOf("type" to "heartbeat", "frameCount" to frameCount))
            } catch (e: Exception) {
                Log.e(tag, "emitHeartbeat failed", e)
            }
        }

        fun emitError(code: String, message: String) {
            emitKeepAlive(errorResult(code, message), "error")
        }

        /**
         * If delivery throws, one callback_failed error is attempted on the same callback; a
         * second failure is swallowed, so emitting never throws back into the posted runnable.
         */
        private fun emitKeepAlive(payload: Map<String, Any>, stage: String) {
            try {
                callback.invokeAndKeepAlive(payload)
            } catch (e: Exception) {
                Log.e(tag, "invokeAndKeepAlive failed at stage=$stage", e)
                try {
                    callback.invokeAndKeepAlive(
                        errorResult("callback_failed", e.message ?: "callback invoke failed")
                    )
                } catch (_: Exception) {
                }
            }
        }
    }

    private fun scanResult(text: String): Map<String, Any> {
        // For example "  abc\n" becomes "abc", while whitespace-only text turns into an
        // invalid_payload error instead of a scan.
        val normalized = text.trim()
        if (normalized.isEmpty()) {
            return errorResult("invalid_payload", "empty scan text")
        }
        return mapOf("type" to "scan", "text" to normalized)
    }

    private fun errorResult(code: String, message: String): Map<String, Any> {
        // A blank code becomes start_failed, and a blank message falls back to the code, so ("", "
        // ") yields code and message both start_failed.
        val safeCode = code.trim().ifEmpty { "start_failed" }
        val safeMessage = message.trim().ifEmpty { safeCode }
        return mapOf("type" to "error", "code" to safeCode, "message" to safeMessage)
    }

    private fun torchResult(supported: Boolean, enabled: Boolean): Map<String, Any> {
        return mapOf("supported" to supported, "enabled" to enabled)
    }

    // The Java twins QrScanEmitterFunction, QrScannerRunnable and ScannerDispatchRunnable call these.
    companion object {
        @JvmStatic
        fun postScan(handler: Handler, emitter: JsEmitter, text: String): Any {
            handler.post(QrScannerRunnable(0, emitter, text))
            return Unit
        }

        @JvmStatic
        fun postHeartbeat(handler: Handler, emitter: JsEmitter, frameCount: Long): Any {
            handler.post { emitter.emitHeartbeat(frameCount) }
            return Unit
        }

        @JvmStatic
        fun dispatchScan(emitter: JsEmitter, text: String) = emitter.emitScan(text)

        @JvmStatic
        fun dispatchError(emitter: JsEmitter, code: String, message: String) = emitter.emitError(code, message)

        @JvmStatic
        fun invokeTorchResult(callback: UniJSCallback, module: SylazaQrScannerModule) = callback.invoke(module.torchResult(false, false))
    }
}
