/*
 * Callbacks a native HTTP request uses to report headers, body text, completion, or failure.
 */
package com.sylaza.http

/**
 * Listener interface for native HTTP request lifecycle events.
 */
interface NativeHttpListener {
    fun onHeaders(status: Int, headers: Map<String, String>)
    fun onChunk(text: String)
    fun onEnd()
    fun onError(code: String, message: String)
}
