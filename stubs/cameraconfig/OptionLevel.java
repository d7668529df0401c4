// Stands in for CameraX's Config.OptionPriority.
package cameraconfig;

public enum OptionLevel {
    ALWAYS_OVERRIDE, HIGH_PRIORITY_REQUIRED, REQUIRED, OPTIONAL
}
