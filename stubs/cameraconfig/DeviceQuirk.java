// Stands in for CameraX's Quirk: a marker for one device-specific workaround.
package cameraconfig;

public interface DeviceQuirk {
}
