// Stands in for CameraX's built use-case config.
package camera;

public interface BuiltConfig {
}
