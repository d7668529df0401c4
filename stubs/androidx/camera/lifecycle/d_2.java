// Stands in for a CameraX lambda class; here only as the option visitor handed to findOptions.
package androidx.camera.lifecycle;

public final class d_2 {
}
