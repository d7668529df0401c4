/*
 * Exposes two uni-app JS methods that open a PDF read-only with PdfRenderer. pageCount reports how
 * many pages the file has, and render writes chosen 1-based pages as PNG files. Both methods run
 * off the UI thread and hold one shared lock for their whole run. Each builds a JSON result
 * holding ok plus either data or an error code, then hands it to emit, which calls back on the
 * main looper. In render, renderPage scales each page within limits, draws it on white, checks it
 * with sampledBlank, writes the PNG and frees the bitmap.
 */
package com.sylaza.pdf

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import io.dcloud.feature.uniapp.annotation.UniJSMethod
import io.dcloud.feature.uniapp.bridge.UniJSCallback
import io.dcloud.feature.uniapp.common.UniModule
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.max
import kotlin.math.min

/**
 * Renders a PDF file to per-page PNG files using Android's PdfRenderer.
 */
class SylazaPdfModule : UniModule() {
    /**
     * Callbacks are always posted to the main looper, whatever worker thread called the method.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Serializes pageCount and render so only one PdfRenderer is open at a time, including while
     * files are written.
     */
    private val lock = Any()

    /**
     * Holds the written file, the final bitmap size in pixels, and the blank flag from
     * sampledBlank.
     */
    class RenderedPage(val file: File, val width: Int, val height: Int, val blank: Boolean)

    /**
     * The post runs later, so callers return right after emitting and never change result again.
     */
    private fun emit(callback: UniJSCallback, result: JSONObject) {
        mainHandler.post { callback.invoke(result) }
    }

    @UniJSMethod(uiThread = false)
    fun pageCount(options: JSONObject?, callback: UniJSCallback?) {
        // With no callback the method does nothing, not even open the file.
        callback ?: return
        synchronized(lock) {
            val result = JSONObject()
            try {
                val path = options?.getString("path").orEmpty()
                val file = File(path)
                // An empty path or a path that is not a regular file yields invalid without
                // opening anything.
                if (path.isEmpty() || !file.isFile) {
                    result["ok"] = false
                    result["code"] = "invalid"
                } else {
                    // The count is read inside both use blocks, before the renderer and then the
                    // descriptor are closed.
                    ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { descriptor ->
                        PdfRenderer(descriptor).use { renderer ->
                            result["ok"] = true
                            result["pages"] = renderer.pageCount
                        }
                    }
                }
            } catch (e: SecurityException) {
                // PdfRenderer rejects password-protected documents with a SecurityException
                result["ok"] = false
                result["code"] = "password"
            } catch (e: IOException) {
                result["ok"] = false
                result["code"] = "io"
            } catch (e: Exception) {
                result["ok"] = false
                result["code"] = "invalid"
            }
            emit(callback, result)
        }
    }

    @UniJSMethod(uiThread = false)
    fun render(options: JSONObject?, callback: UniJSCallback?) {
        callback ?: return
        synchronized(lock) {
            val result = JSONObject()
            try {
                val path = options?.getString("path").orEmpty()
                val outDir = options?.getString("outDir").orEmpty()
                // With the default prefix, page 3 is written as page-page-3.png.
                val prefix = options?.getString("prefix").orEmpty().ifEmpty { "page" }
                // A missing key reads as 0 through getIntValue, so a missing, zero or negative
                // maxEdge falls back to 2048.
                val maxEdge = options?.getIntValue("maxEdge")?.takeIf { it > 0 } ?: DEFAULT_MAX_EDGE
                val pages = options?.getJSONArray("pages") ?: JSONArray()
                // Non-numeric entries are dropped and 2.7 becomes page 2; duplicate pages are
                // rendered again and overwrite the same file.
                val requested = pages.mapNotNull { (it as? Number)?.toInt() }
                if (path.isEmpty() || outDir.isEmpty() || requested.isEmpty()) {
                    result["ok"] = false
                    result["code"] = "invalid"
                    emit(callback, result)
                    return
                }

                val outputDirectory = File(outDir)
                // Missing directories are created, and a failed mkdirs is reported as io.
                if (!outputDirectory.isDirectory && !outputDirectory.mkdirs()) {
                    result["ok"] = false
                    result["code"] = "io"
                    emit(callback, result)
                    return
                }

                val rendered = JSONArray()
                ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.MODE_READ_ONLY).use { descriptor ->
                    PdfRenderer(descriptor).use { renderer ->
                        requested.forEach { displayPage ->
                            val index = displayPage - 1
                            // For example, page 0 or page 11 of a 10-page file stops the loop with
                            // page_out_of_range and that page number. PNGs written before it stay
                            // on disk, and the non-local return still closes the renderer and
                            // descriptor.
                            if (index !in 0 until renderer.pageCount) {
                                result["ok"] = false
                                result["code"] = "page_out_of_range"
                                result["page"] = displayPage
                                emit(callback, result)
                                return
                            }
                            val page = renderPage(renderer, index, displayPage, outputDirectory, prefix, maxEdge)
                            rendered.add(JSONObject().apply {
                                put("page", displayPage)
                                put("path", page.file.absolutePath)
                                put("width", page.width)
                                put("height", page.height)
                                put("blank", page.blank)
                            })
                        }
                    }
                }
                // ok is set only after every requested page has been written.
                result["ok"] = true
                result["pages"] = rendered
            } catch (e: SecurityException) {
                // PdfRenderer rejects password-protected documents with a SecurityException
                result["ok"] = false
                result["code"] = "password"
            } catch (e: OutOfMemoryError) {
                result["ok"] = false
                result["code"] = "oom"
            } catch (e: IOException) {
                result["ok"] = false
                result["code"] = "io"
            } catch (e: Exception) {
                result["ok"] = false
                result["code"] = "invalid"
            }
            emit(callback, result)
        }
    }

    private fun renderPage(
        renderer: PdfRenderer,
        index: Int,
        displayPage: Int,
        outputDirectory: File,
        prefix: String,
        maxEdge: Int,
    ): RenderedPage {
        // The page is closed before the next openPage, because PdfRenderer allows only one open
        // page.
        renderer.openPage(index).use { page ->
            val longEdge = max(page.width, page.height).coerceAtLeast(1)
            // A 612×792 page with maxEdge 2048 gets scale 2.586, so 1582×2048. A 200×100 page
            // would get 10.24, which is capped to 4, giving 800×400.
            val scale = min(maxEdge.toFloat() / longEdge.toFloat(), MAX_SCALE)
            val width = max(1, (page.width * scale).toInt())
            val height = max(1, (page.height * scale).toInt())
            // Checked before allocation: 16,777,216 ARGB_8888 pixels are 64 MiB. The exception is
            // reported as invalid.
            if (width.toLong() * height.toLong() > MAX_PIXELS) throw IllegalStateException("page too large")

            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            try {
                // The white fill makes areas with no content opaque white, both in the PNG and for
                // the white test in sampledBlank.
                bitmap.eraseColor(Color.WHITE)
                // A null clip and transform stretch the page to fill the whole bitmap.
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                val blank = sampledBlank(bitmap)
                val file = File(outputDirectory, "$prefix-page-$displayPage.png")
                FileOutputStream(file).use { output ->
                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) throw IOException("png encode failed")
                }
                return RenderedPage(file, width, height, blank)
            } finally {
                // Runs after compress or after a failure, so pixel memory is freed either way.
                bitmap.recycle()
            }
        }
    }

    private fun sampledBlank(bitmap: Bitmap): Boolean {
        // Checks 4096 filtered samples instead of every pixel. A page counts as blank only if
        // every sample is exactly white.
        val sample = Bitmap.createScaledBitmap(bitmap, BLANK_SAMPLE, BLANK_SAMPLE, true)
        return try {
            for (y in 0 until BLANK_SAMPLE) {
                for (x in 0 until BLANK_SAMPLE) {
                    if (sample.getPixel(x, y) != Color.WHITE) return false
                }
            }
            true
        } finally {
            // createScaledBitmap can return the source itself when it is already 64×64, and
            // renderPage still owns that bitmap.
            if (sample != bitmap) sample.recycle()
        }
    }

    private companion object {
        const val DEFAULT_MAX_EDGE = 2048
        const val MAX_SCALE = 4f
        const val MAX_PIXELS = 16_777_216L
        const val BLANK_SAMPLE = 64
    }
}
