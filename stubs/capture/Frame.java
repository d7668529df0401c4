// Stands in for CameraX's image proxy.
package capture;

public class Frame {
}
