// Stands in for a CameraX capture quirk.
package quirks;

public class CaptureQuirk implements cameraconfig.DeviceQuirk {
}
