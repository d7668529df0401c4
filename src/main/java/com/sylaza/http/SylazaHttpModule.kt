/*
 * Exposes HTTP requests to uni-app JS. request validates the options into a config, registers a
 * NativeHttpRequest under the JS-given id and starts it, while cancel removes and cancels the
 * request for an id. Each request reports through a JsEmitter, which posts events to the main
 * looper: headers and chunks keep the JS callback alive, and end or error is the final invocation.
 * The active map is shared by JS calls and completion callbacks, so a finished request removes
 * itself only while it is still the registered entry.
 */
package com.sylaza.http

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.alibaba.fastjson.JSONObject

import io.dcloud.feature.uniapp.annotation.UniJSMethod
import io.dcloud.feature.uniapp.bridge.UniJSCallback
import io.dcloud.feature.uniapp.common.UniModule

import java.net.Proxy
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * uni-app native module for HTTP requests.
 *
 * All request work runs inside [NativeHttpRequest]. This class parses the
 * options, tracks in-flight requests, and posts events back to the main
 * thread to invoke the JS callback.
 */
class SylazaHttpModule : UniModule() {

    private val tag = "SylazaHttp"
    private val mainHandler = Handler(Looper.getMainLooper())

    // Active requests by JS-assigned id.
    private val active = ConcurrentHashMap<String, NativeHttpRequest>()

    @UniJSMethod(uiThread = false)
    fun request(options: JSONObject?, callback: UniJSCallback?) {
        if (callback == null) {
            Log.e(tag, "request called without callback")
            return
        }

        // A blank id still goes to the emitter so that a validation failure can be reported, but
        // parseConfig rejects it before anything is registered.
        val rawId = options?.getString("id")?.trim().orEmpty()
        val emitter = JsEmitter(rawId, callback)

        val config: NativeHttpRequestConfig
        try {
            config = parseConfig(options, rawId)
        } catch (error: IllegalArgumentException) {
            emitter.fail("invalid_request", error.message ?: "invalid request")
            return
        }

        // Re-submitting an existing id supersedes the previous request.
        active.remove(config.id)?.cancel()

        // onRequestFinished is passed in so the request can unregister itself from active when it
        // completes.
        val controller = NativeHttpRequest(config, emitter, ::onRequestFinished)
        active[config.id] = controller
        controller.start()
    }

    @UniJSMethod(uiThread = false)
    fun cancel(options: JSONObject?, callback: UniJSCallback?) {
        val id = options?.getString("id")?.trim().orEmpty()
        if (id.isNotEmpty()) {
            active.remove(id)?.cancel()
        }
        if (callback != null) {
            // The acknowledgement is always ok and is sent even when the id was blank or no
            // request was active.
            mainHandler.post { invokeCancelCallback(callback, this) }
        }
    }

    private fun parseConfig(options: JSONObject?, id: String): NativeHttpRequestConfig {
        require(id.isNotEmpty()) { "id is required" }
        val url = options?.getString("url")?.trim().orEmpty()
        require(url.isNotEmpty()) { "url is required" }
        // A missing or blank method defaults to GET, and other values are upper-cased, so " post "
        // becomes POST.
        val method = options?.getString("method")?.trim()?.uppercase(Locale.US).orEmpty()
            .ifEmpty { "GET" }
        require(method in ALLOWED_METHODS) { "unsupported method: $method" }
        val body = options?.getString("body")
        // Any body, even an empty string, is rejected for GET and HEAD.
        if (body != null) {
            require(method !in setOf("GET", "HEAD")) { "$method requests must not carry a body" }
        }
        return NativeHttpRequestConfig(
            id = id,
            url = url,
            method = method,
            headers = parseHeaders(options?.getJSONObject("headers")),
            body = body,
            timeoutMs = (options?.getIntValue("timeoutMs") ?: 0),
            proxy = parseProxy(options?.getJSONObject("proxy")),
            stream = options?.getBooleanValue("stream") ?: false
        )
    }

    private fun parseHeaders(raw: JSONObject?): Map<String, String> {
        if (raw == null) return emptyMap()
        val result = LinkedHashMap<String, String>(raw.size)
        for (key in raw.keys) {
            if (key.isEmpty()) continue
            // Empty keys are dropped, null values become empty strings, and the JSON key order is
            // kept.
            result[key] = raw.getString(key) ?: ""
        }
        return result
    }

    private fun parseProxy(raw: JSONObject?): NativeProxySpec? {
        // A null or empty proxy object means no proxy. Otherwise, port 0 or a type such as https
        // throws, and request reports that as invalid_request.
        if (raw == null || raw.isEmpty()) return null
        val host = raw.getString("host")?.trim().orEmpty()
        val port = raw.getIntValue("port")
        require(host.isNotEmpty()) { "proxy.host is required" }
        require(port in 1..65535) { "proxy.port must be 1..65535" }
        val type = when (raw.getString("type")?.trim()?.lowercase(Locale.US).orEmpty()) {
            "http" -> Proxy.Type.HTTP
            "socks5", "socks" -> Proxy.Type.SOCKS
            else -> throw IllegalArgumentException("unsupported proxy type")
        }
        return NativeProxySpec(type = type, host = host, port = port)
    }

    inner class JsEmitter(
        private val id: String,
        private val callback: UniJSCallback
    ) : NativeHttpListener {

        /**
         * Events run on the main thread in the order they were posted. keepAlive lets the callback
         * be invoked again, and a throwing callback is only logged.
         */
        private fun deliver(event: Map<String, Any>, keepAlive: Boolean) {
            mainHandler.post {
                try {
                    if (keepAlive) callback.invokeAndKeepAlive(event) else callback.invoke(event)
                } catch (t: Exception) {
                    Log.e(tag, "callback invoke failed type=${event["type"]}", t)
                }
            }
        }

        override fun onHeaders(status: Int, headers: Map<String, String>) {
            deliver(
                mapOf(
                    "type" to "headers",
                    "id" to id,
                    "status" to status,
                    "headers" to headers
                ),
                keepAlive = true
            )
        }

        override fun onChunk(text: String) {
            deliver(
                mapOf("type" to "chunk", "id" to id, "text" to text),
                keepAlive = true
            )
        }

        override fun onEnd() {
            deliver(mapOf("type" to "end", "id" to id), keepAlive = false)
        }

        override fun onError(code: String, message: String) {
            fail(code, message)
        }

        fun fail(code: String, message: String) {
            // A blank code becomes network and a blank message falls back to the code, so fail("
            // ", "") sends code and message network.
            val errorCode = code.trim().ifEmpty { "network" }
            deliver(
                mapOf(
                    "type" to "error",
                    "id" to id,
                    "code" to errorCode,
                    "message" to message.trim().ifEmpty { errorCode }
                ),
                keepAlive = false
            )
        }
    }

    private fun onRequestFinished(request: NativeHttpRequest) {
        // Removing by key and value keeps a request that replaced this one under the same id from
        // being removed when the older one finishes, even when the replacement lands meanwhile.
        active.remove(request.id, request)
    }

    /**
     * module is used only to reach its log tag.
     */
    private fun invokeCancelCallback(callback: UniJSCallback, module: SylazaHttpModule) {
        try {
            callback.invoke(mapOf("ok" to true))
        } catch (error: Exception) {
            Log.e(module.tag, "cancel callback invoke failed", error)
        }
    }

    private companion object {
        val ALLOWED_METHODS = setOf("GET", "POST", "PUT", "DELETE", "PATCH", "HEAD")

        /** The completion callback of [request], in the form HttpCallbackDispatcher calls. */
        @JvmStatic
        fun onRequestFinished(module: SylazaHttpModule, request: NativeHttpRequest): Any = module.onRequestFinished(request)
    }
}
