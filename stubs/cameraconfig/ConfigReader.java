// Stands in for CameraX's Config as seen by a ReadableConfig: the option look-ups.
package cameraconfig;

public interface ConfigReader extends ConfigValues {
}
