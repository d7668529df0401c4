/*
 * Feeds CameraX analysis frames to ML Kit one at a time, reporting the first non-empty barcode
 * value through onDetected and scan failures through onError. An atomic flag drops frames that
 * arrive while one is still being scanned. The completion listener closes the frame and clears the
 * flag, so every path closes each frame once.
 */
package com.sylaza.scanner

import android.graphics.Matrix
import android.util.Log
import android.util.Size

import androidx.camera.core.ImageAnalysis
import core.ImageProxy

import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * CameraX [ImageAnalysis.Analyzer] adapter for ML Kit barcode scanning.
 *
 * Logs a heartbeat every 60 frames, even when ML Kit returns no barcode yet.
 */
class BarcodeAnalyzer(
    private val onDetected: (String) -> Unit,
    private val onError: (String) -> Unit,
    private val onAlive: ((Long) -> Unit)? = null,
) : ImageAnalysis.Analyzer {

    private val tag = "SylazaQrScanner"
    /**
     * True from a claimed frame until its scan completes or it turns out to have no image.
     */
    private val isProcessing = AtomicBoolean(false)
    private val scanner: BarcodeScanner = BarcodeScanning.getClient()
    private val frameCount = AtomicLong(0)

    /**
     * Asks for frames in their original coordinates, which is why updateTransform can ignore the
     * matrix.
     */
    override fun getTargetCoordinateSystem(): Int = ImageAnalysis.COORDINATE_SYSTEM_ORIGINAL

    override fun getDefaultTargetResolution(): Size? = null

    override fun updateTransform(matrix: Matrix?) {}

    @androidx.camera.core.ExperimentalGetImage
    override fun analyze(imageProxy: ImageProxy) {
        val n = frameCount.incrementAndGet()
        // The count starts at 1 and includes dropped frames, so the heartbeat fires on frames 1,
        // 61, 121 and so on.
        if (n % 60L == 1L) {
            Log.d(tag, "BarcodeAnalyzer alive frameCount=$n")
            onAlive?.invoke(n)
        }

        // Only one caller can flip false to true, so a busy scanner makes later frames close and
        // return at once.
        if (!isProcessing.compareAndSet(false, true)) {
            imageProxy.close()
            return
        }

        val mediaImage = imageProxy.image
        if (mediaImage == null) {
            imageProxy.close()
            // Without this reset, every later frame would be dropped.
            isProcessing.set(false)
            return
        }

        // Passing the rotation lets ML Kit read a sideways sensor frame upright.
        val rotationDegrees = imageProxy.imageInfo.rotationDegrees

        val image = InputImage.fromMediaImage(mediaImage, rotationDegrees)
        scanner.process(image)
            .addOnSuccessListener { barcodes ->
                if (barcodes.isNotEmpty()) {
                    Log.d(tag, "ML Kit found ${barcodes.size} barcode(s)")
                }
                for (barcode in barcodes) {
                    val raw = barcode.rawValue
                    if (!raw.isNullOrEmpty()) {
                        Log.d(tag, "Barcode detected: $raw")
                        onDetected(raw)
                        // Only the first usable value per frame is reported, and a frame with no
                        // barcodes calls nothing.
                        break
                    }
                }
            }
            .addOnFailureListener { e ->
                onError(e.message ?: "barcode scan error")
            }
            .addOnCompleteListener {
                // The frame stays open until ML Kit is done with it
                imageProxy.close()
                // This runs after either success or failure, so the flag is never left set by a
                // finished scan.
                isProcessing.set(false)
            }
    }

    // The Java twins BarcodeAnalyzerAdapter and HttpCallbackDispatcher call these.
    companion object {
        @JvmStatic
        fun reportError(analyzer: BarcodeAnalyzer, e: Exception) = analyzer.onError(e.message ?: "barcode scan error")

        @JvmStatic
        fun handleScanResults(analyzer: BarcodeAnalyzer, barcodes: List<Barcode>): Any {
            barcodes.firstOrNull { !it.rawValue.isNullOrEmpty() }?.let { analyzer.onDetected(it.rawValue!!) }
            return Unit
        }
    }
}
