// Stands in for CameraX's mutable config.
package camera;

public interface MutableConfig {
}
