// Stands in for CameraX's target config options.
package targets;

public final class TargetConfig {
    public static final String OPTION_TARGET_CLASS = "camerax.core.target.class";
    public static final String OPTION_TARGET_NAME = "camerax.core.target.name";
}
