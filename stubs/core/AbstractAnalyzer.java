// Stands in for CameraX's ImageAnalysisAbstractAnalyzer state read by the frame hand-off.
package core;

public final class AbstractAnalyzer {
    public volatile boolean isAttached;
    public boolean rotationApplied;
    public int relativeRotation;
}
