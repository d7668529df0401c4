// Stands in for CameraX's PreviewConfig.
package y;

import camera.ConfigAdapter;
import camera.OptionsBundle;

public final class r0_2 extends ConfigAdapter {
    public r0_2(OptionsBundle options) {
        super(options);
    }
}
