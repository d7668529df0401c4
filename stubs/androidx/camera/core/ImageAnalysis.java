// Stands in for CameraX's ImageAnalysis: its Analyzer is core.Analyzer.
package androidx.camera.core;

public class ImageAnalysis {
    public static final int COORDINATE_SYSTEM_ORIGINAL = 0;

    public interface Analyzer extends core.Analyzer {
    }
}
