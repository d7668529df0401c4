// Stands in for CameraX's Config.Option: an option identified by its id.
package cameraconfig;

public final class ConfigOption {
    public final String id;

    public ConfigOption(String id) {
        this.id = id;
    }
}
