// Stands in for ML Kit's BarcodeScanner, handing on to ZXing: reads the image's luminance plane.
package com.google.mlkit.vision.barcode;

import android.media.Image;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public class BarcodeScanner {
    /**
     * Ignores the input's rotation, which ML Kit applies, and returns at most one barcode, whereas
     * ML Kit returns each barcode it finds.
     */
    public Task<List<Barcode>> process(InputImage input) {
        try {
            Image.Plane plane = input.image.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();
            byte[] luminance = new byte[buffer.remaining()];
            buffer.get(luminance);
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, plane.getRowStride(),
                    input.image.getHeight(), 0, 0, input.image.getWidth(), input.image.getHeight(), false);
            String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            return Tasks.forResult(Collections.singletonList(new Barcode(text)));
        } catch (ReaderException e) {
            return Tasks.forResult(Collections.emptyList());
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }
}
