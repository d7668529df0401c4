// Stands in for CameraX's use-case config over a fixed options bundle.
package camera;

public class ConfigAdapter implements BuiltConfig {
    public final OptionsBundle options;

    public ConfigAdapter(OptionsBundle options) {
        this.options = options;
    }
}
