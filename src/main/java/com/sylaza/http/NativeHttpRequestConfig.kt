package com.sylaza.http

/**
 * Everything needed to execute one request.
 */
data class NativeHttpRequestConfig(
    val id: String,
    val url: String,
    val method: String,
    val headers: Map<String, String>,
    val body: String?,
    val timeoutMs: Int,
    val proxy: NativeProxySpec?,
    val stream: Boolean,
)
