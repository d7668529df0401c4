// Stands in for CameraX's ImageAnalysisConfig: b is the back-pressure strategy option.
package y;

import camera.ConfigAdapter;
import camera.OptionsBundle;

public final class d0_2 extends ConfigAdapter {
    public static final String b = "camerax.core.imageAnalysis.backpressureStrategy";

    public d0_2(OptionsBundle options) {
        super(options);
    }
}
