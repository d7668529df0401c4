// Stands in for CameraX's ImageOutputConfig: e validates a use-case config.
package y;

import camera.ConfigAdapter;

public final class g0_2 {
    public static final String OPTION_TARGET_ASPECT_RATIO = "camerax.core.imageOutput.targetAspectRatio";
    public static final String OPTION_TARGET_RESOLUTION = "camerax.core.imageOutput.targetResolution";

    public static void e(ConfigAdapter config) {
        if (has(config, OPTION_TARGET_ASPECT_RATIO) && has(config, OPTION_TARGET_RESOLUTION)) {
            throw new IllegalArgumentException("Cannot use both setTargetResolution and setTargetAspectRatio on the same config.");
        }
    }

    private static boolean has(ConfigAdapter config, String option) {
        try {
            config.options.retrieve(option);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
