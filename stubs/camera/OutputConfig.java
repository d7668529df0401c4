// Stands in for CameraX's image output config options.
package camera;

public final class OutputConfig {
    public static final String OPTION_MODE = "camerax.core.imageOutput.mirrorMode";
}
