/*
 * Runs one HTTP exchange on its own daemon thread and reports it through listener callbacks in a
 * fixed order: onHeaders, then zero or more onChunk calls, then onEnd, or onError if an exception
 * escapes. execute opens and configures the connection, sends any body, reads the status and
 * headers, then either decodes the body incrementally or buffers it whole. The cancelled flag and
 * the connection field are shared between the worker and whichever thread calls cancel. They are
 * volatile so each side sees the other's writes. onFinished runs at the end of every execute,
 * whether it succeeds, fails or is cancelled.
 */
package com.sylaza.http

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.MalformedURLException
import java.net.NoRouteToHostException
import java.net.ProtocolException
import java.net.Proxy
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.CharsetDecoder
import java.nio.charset.CodingErrorAction
import java.util.Locale
import javax.net.ssl.SSLException

/**
 * One in-flight HTTP request on a dedicated worker thread, producing its
 * response through a [NativeHttpListener]. Cancellation disconnects the
 * underlying connection to unblock the blocking read.
 */
class NativeHttpRequest(
    private val config: NativeHttpRequestConfig,
    private val listener: NativeHttpListener,
    private val onFinished: (NativeHttpRequest) -> Unit,
) {
    /**
     * Written by cancel from any thread and polled by the worker before each callback and each
     * read.
     */
    @Volatile
    private var cancelled = false

    /**
     * Published once the connection is open so that cancel can disconnect it from another thread.
     */
    @Volatile
    private var connection: HttpURLConnection? = null

    val id: String
        get() = config.id

    /** Starts the request on a background thread; results arrive on [listener]. */
    fun start() {
        val worker =
            Thread({ execute() }, "SylazaHttp-${config.id}").apply {
                isDaemon = true
            }
        worker.start()
    }

    /**
     * Cancels the request and disconnects the open connection, if any. No
     * error is reported to the listener for a cancelled request.
     */
    fun cancel() {
        if (cancelled) return
        cancelled = true
        // If execute has not yet published the connection, nothing is disconnected and the worker
        // stops at its next flag check instead.
        connection?.let {
            try {
                it.disconnect()
            } catch (_: Exception) {
                // Best effort: the request thread observes the dead socket and exits.
            }
        }
    }

    private fun execute() {
        var conn: HttpURLConnection? = null
        try {
            if (cancelled) return
            conn = openConnection()
            connection = conn
            // Checked again because cancel may have fired while openConnection blocked, before the
            // connection was published.
            if (cancelled) return

            val status = conn.responseCode
            listener.onHeaders(status, readResponseHeaders(conn))
            if (cancelled) return

            // Statuses of 400 and above are read from errorStream because inputStream throws for
            // them. errorStream can be null, and then onEnd follows with no onChunk.
            val source = if (status >= HTTP_ERROR_FLOOR) conn.errorStream else conn.inputStream
            source?.use { input ->
                if (config.stream) {
                    readIncrementally(input)
                } else {
                    // contentLength is -1 when the header is absent, which readWhole treats as no
                    // pre-sizing.
                    readWhole(input, conn.contentLength.toLong())
                }
            }
            if (!cancelled) listener.onEnd()
        } catch (error: Exception) {
            // Failures caused by cancel's disconnect are swallowed. Any other failure becomes a
            // code from classify and a message from describe.
            if (!cancelled) listener.onError(classify(error), describe(error))
        } finally {
            // Cleared first so that a cancel arriving now finds nothing to disconnect.
            connection = null
            try {
                conn?.disconnect()
            } catch (_: Exception) {
                // The socket may already be dead; ignore.
            }
            // Also reached through the early returns taken on cancellation.
            onFinished(this)
        }
    }

    /**
     * Reads the body incrementally, decoding UTF-8 across chunk boundaries so
     * malformed sequences never abort the stream.
     */
    private fun readIncrementally(input: InputStream) {
        // A decoder is used because a multi-byte character can be split across two reads, and the
        // decoder holds the unfinished bytes until a later read completes them.
        val decoder =
            Charsets.UTF_8
                .newDecoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE)
        val raw = ByteArray(READ_BUFFER_SIZE)
        val bytes = ByteBuffer.allocate(READ_BUFFER_SIZE)
        val text = CharBuffer.allocate(READ_BUFFER_SIZE)
        while (!cancelled) {
            // Reads no more than bytes has room for, since it may still hold an undecoded tail.
            val read = input.read(raw, 0, bytes.remaining())
            // At end of stream, the leftover tail is decoded with endOfInput set, so an incomplete
            // sequence comes out as a replacement character instead of being held.
            if (read < 0) {
                bytes.flip()
                drain(decoder, bytes, text, endOfInput = true)
                return
            }
            bytes.put(raw, 0, read)
            bytes.flip()
            drain(decoder, bytes, text, endOfInput = false)
            // compact moves any undecoded tail, such as the first two bytes of a three-byte
            // character, to the front so the next read appends after it.
            bytes.compact()
        }
    }

    /** Buffers the whole body and emits it as a single chunk. */
    private fun readWhole(
        input: InputStream,
        expectedBytes: Long,
    ) {
        // Examples: a Content-Length of 500 pre-sizes to 500, -1 or 0 gives 0, and 1,000,000 is
        // capped at 131072.
        val initialCapacity =
            when {
                expectedBytes < 1 -> 0
                expectedBytes > MAX_PREALLOC_BYTES -> MAX_PREALLOC_BYTES
                else -> expectedBytes.toInt()
            }
        val buffer = ByteArrayOutputStream(initialCapacity)
        val raw = ByteArray(READ_BUFFER_SIZE)
        while (!cancelled) {
            val read = input.read(raw)
            if (read < 0) break
            buffer.write(raw, 0, read)
        }
        if (cancelled) return
        // Decoded in one pass after all bytes arrive, so split characters do not matter here. An
        // empty body produces no onChunk.
        val body = String(buffer.toByteArray(), Charsets.UTF_8)
        if (body.isNotEmpty()) listener.onChunk(body)
    }

    /**
     * On overflow the char buffer is full, so it is emitted and cleared and decoding resumes.
     * Underflow means the bytes are used up or only an incomplete sequence remains. On the final
     * call, flush outputs whatever the decoder still holds.
     */
    private fun drain(
        decoder: CharsetDecoder,
        bytes: ByteBuffer,
        text: CharBuffer,
        endOfInput: Boolean,
    ) {
        while (true) {
            val result = decoder.decode(bytes, text, endOfInput)
            emitDecoded(text)
            if (result.isOverflow) continue
            break
        }
        if (endOfInput) {
            while (true) {
                val flushed = decoder.flush(text)
                emitDecoded(text)
                if (flushed.isOverflow) continue
                break
            }
        }
    }

    /**
     * text arrives in write mode. flip exposes the decoded characters, and clear resets the buffer
     * on both branches so it is ready for the next decode.
     */
    private fun emitDecoded(text: CharBuffer) {
        text.flip()
        if (text.hasRemaining()) {
            val chunk = text.toString()
            text.clear()
            if (!cancelled) listener.onChunk(chunk)
        } else {
            text.clear()
        }
    }

    private fun openConnection(): HttpURLConnection {
        val target = URL(config.url)
        val proxy = config.proxy
        // A non-HTTP scheme yields a connection that is not an HttpURLConnection. That exception,
        // like a MalformedURLException from URL, is classified as invalid_request.
        val requestConnection =
            (
                if (proxy != null) {
                    target.openConnection(Proxy(proxy.type, InetSocketAddress(proxy.host, proxy.port)))
                } else {
                    target.openConnection()
                }
            ) as? HttpURLConnection
                ?: throw IllegalArgumentException("only http and https endpoints are supported")

        requestConnection.requestMethod = config.method
        // A timeout of 0 or less gives 15 seconds for connecting but 0 for reading, which
        // HttpURLConnection treats as no limit.
        requestConnection.connectTimeout =
            if (config.timeoutMs > 0) config.timeoutMs else DEFAULT_CONNECT_TIMEOUT_MS
        requestConnection.readTimeout = config.timeoutMs.coerceAtLeast(0)
        requestConnection.instanceFollowRedirects = true
        requestConnection.useCaches = false

        for ((name, value) in config.headers) {
            // Headers the connection manages itself are dropped, compared case-insensitively.
            // Locale.US keeps lowercase from depending on the default locale.
            if (name.lowercase(Locale.US) !in MANAGED_HEADERS) {
                requestConnection.setRequestProperty(name, value)
            }
        }

        val body = config.body
        // Null and empty bodies both send nothing. Fixed-length mode uses the UTF-8 byte count,
        // not the character count, so "é" counts as two bytes.
        if (!body.isNullOrEmpty()) {
            val bytes = body.toByteArray(Charsets.UTF_8)
            requestConnection.doOutput = true
            requestConnection.setFixedLengthStreamingMode(bytes.size)
            requestConnection.outputStream.use { it.write(bytes) }
        }
        return requestConnection
    }

    private fun readResponseHeaders(active: HttpURLConnection): Map<String, String> {
        val headers = linkedMapOf<String, String>()
        val fields = active.headerFields
        for ((name, values) in fields) {
            // headerFields lists the status line under a null key, which is skipped. Repeated
            // header values are joined with ", ".
            if (name != null) headers[name] = values.joinToString(", ")
        }
        return headers
    }

    // Maps a failure to a stable error code; the first matching rule wins.
    private fun classify(error: Throwable): String {
        val message = error.message.orEmpty()
        // The message is never null here, so the text predicates can call contains directly. Order
        // decides ties: a ConnectException whose message contains 407 is reported as proxy_auth,
        // not refused.
        return ERROR_RULES.firstOrNull { it.matches(error, message) }?.code ?: "network"
    }

    /**
     * Falls back to the exception's simple class name when the message is null or blank.
     */
    private fun describe(error: Throwable): String = error.message?.takeIf { it.isNotBlank() } ?: error.javaClass.simpleName

    companion object {
        const val DEFAULT_CONNECT_TIMEOUT_MS = 15_000
        private const val READ_BUFFER_SIZE = 8192

        // Cap for pre-sizing the buffer that accumulates a non-streaming body.
        // Pre-sizing avoids repeated grow-and-copy. Capped at sixteen read
        // buffers so a large response cannot eagerly reserve far more memory
        // than needed; an absent (-1) Content-Length starts from zero. The
        // ByteArrayOutputStream grows as needed beyond the cap.
        private const val MAX_PREALLOC_BYTES = READ_BUFFER_SIZE * 16

        private const val HTTP_ERROR_FLOOR = 400
        private val MANAGED_HEADERS = setOf("content-length", "connection", "host", "transfer-encoding")

        // Error classification rules in evaluation order. The catch-all
        // `matchAnyError` entry is last, so a lookup always resolves.
        private val ERROR_RULES =
            listOf(
                ErrorRule("timeout", ::isTimeout),
                ErrorRule("proxy_auth", ::isProxyAuthFailure),
                ErrorRule("aborted", ::isSocketClosed),
                ErrorRule("refused", ::isConnectionRefused),
                ErrorRule("unreachable", ::isHostUnreachable),
                ErrorRule("unreachable", ::isNetworkDown),
                ErrorRule("tls", ::isTlsError),
                ErrorRule("protocol", ::isProtocolError),
                ErrorRule("invalid_request", ::isInvalidRequest),
                ErrorRule("network", ::matchAnyError),
            )

        // Predicates used by ERROR_RULES.
        @JvmStatic fun isTimeout(
            error: Throwable,
            message: String,
        ): Boolean = error is SocketTimeoutException

        @JvmStatic fun isProxyAuthFailure(
            error: Throwable,
            message: String,
        ): Boolean = message.contains("407")

        /**
         * A SocketTimeoutException never reaches this check because the timeout rule comes first.
         */
        @JvmStatic fun isSocketClosed(
            error: Throwable,
            message: String,
        ): Boolean {
            if (message.contains("socket closed")) return true
            return message.contains("closed by interrupt")
        }

        @JvmStatic fun isConnectionRefused(
            error: Throwable,
            message: String,
        ): Boolean = error is ConnectException

        @JvmStatic fun isHostUnreachable(
            error: Throwable,
            message: String,
        ): Boolean {
            if (error is UnknownHostException) return true
            return error is NoRouteToHostException
        }

        /**
         * Runs after isHostUnreachable, so it only catches messages whose exception types did not
         * already match there.
         */
        @JvmStatic fun isNetworkDown(
            error: Throwable,
            message: String,
        ): Boolean {
            if (message.contains("unreachable")) return true
            return message.contains("network is down")
        }

        @JvmStatic fun isTlsError(
            error: Throwable,
            message: String,
        ): Boolean = error is SSLException

        @JvmStatic fun isProtocolError(
            error: Throwable,
            message: String,
        ): Boolean = error is ProtocolException

        @JvmStatic fun isInvalidRequest(
            error: Throwable,
            message: String,
        ): Boolean {
            if (error is IllegalArgumentException) return true
            return error is MalformedURLException
        }

        @JvmStatic fun matchAnyError(
            error: Throwable,
            message: String,
        ): Boolean = true

        /**
         * Pairs a code with a predicate over the error and its non-null message. Several rules may
         * share a code, as the two unreachable rules do.
         */
        data class ErrorRule(
            val code: String,
            val matches: (Throwable, String) -> Boolean,
        )
    }
}
