// Stands in for CameraX's ReadableConfig: an object that reads its options from a Config.
package cameraconfig;

public interface ConfigHolder {
    ConfigValues getConfig();
}
