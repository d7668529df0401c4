// Stands in for CameraX's ExperimentalGetImage opt-in marker.
package androidx.camera.core;

public @interface ExperimentalGetImage {
}
