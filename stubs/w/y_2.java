// Stands in for CameraX's ImageAnalysis use case: hands each frame to the analyzer on its executor
// through ImageAnalysisTask, keeping only the latest (a frame arriving while one is open is dropped).
package w;

import android.graphics.Matrix;
import android.graphics.Rect;

import androidx.camera.core.ImageAnalysis;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.sylaza.scanner.ImageAnalysisTask;

import core.AbstractAnalyzer;
import core.AndroidImageProxy;
import core.FrameImage;
import core.Analyzer;
import core.ImageProxy;
import core.ImmutableImageInfo;

import impl.TagBundle;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import y.d0_2;

public final class y_2 extends ImageAnalysis {
    public final d0_2 config;
    private final AtomicBoolean frameOpen = new AtomicBoolean();
    private final AbstractAnalyzer state = new AbstractAnalyzer();
    private Executor executor;
    private Analyzer analyzer;

    public y_2(d0_2 config) {
        this.config = config;
    }

    public void D(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
        state.isAttached = true;
    }

    void offer(FrameImage image) {
        if (analyzer == null || !frameOpen.compareAndSet(false, true)) return;
        image.onClose = () -> frameOpen.set(false);
        ImageProxy frame = new AndroidImageProxy(image, new ImmutableImageInfo(new TagBundle(), image.getTimestamp(), 0, new Matrix()));
        // getFuture would keep a rejection on the future, so it is caught here to close the frame.
        CallbackToFutureAdapter.getFuture(completer -> {
            try {
                executor.execute(new ImageAnalysisTask(state, frame, new Matrix(), frame, new Rect(), analyzer, completer, 1));
            } catch (RejectedExecutionException e) {
                frame.close();
            }
            return "analyze";
        });
    }
}
