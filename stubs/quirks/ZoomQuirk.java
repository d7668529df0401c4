// Stands in for a CameraX zoom quirk.
package quirks;

public class ZoomQuirk {
}
