// Stands in for CameraX's ImmutableImageInfo (a frame's tag bundle, timestamp, rotation, matrix).
package core;

import android.graphics.Matrix;

import impl.TagBundle;

/**
 * Holds a frame's tags, timestamp, rotation and sensor-to-buffer matrix exactly as given, with no
 * checks.
 */
public final class ImmutableImageInfo {
    private final TagBundle tagBundle;
    private final long timestamp;
    private final int rotationDegrees;
    public final Matrix sensorToBufferTransform;

    public ImmutableImageInfo(TagBundle tagBundle, long timestamp, int rotationDegrees, Matrix matrix) {
        this.tagBundle = tagBundle;
        this.timestamp = timestamp;
        this.rotationDegrees = rotationDegrees;
        this.sensorToBufferTransform = matrix;
    }

    public TagBundle getTagBundle() { return tagBundle; }
    public long getTimestamp() { return timestamp; }
    public int getRotationDegrees() { return rotationDegrees; }
}
