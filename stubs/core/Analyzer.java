// Stands in for CameraX's ImageAnalysis.Analyzer.
package core;

import android.graphics.Matrix;
import android.util.Size;

public interface Analyzer {
    void analyze(ImageProxy image);

    default Size getDefaultTargetResolution() { return null; }

    default int getTargetCoordinateSystem() { return 0; }

    default void updateTransform(Matrix matrix) {}
}
