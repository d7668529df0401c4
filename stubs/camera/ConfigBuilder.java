// Stands in for CameraX's use-case config builder.
package camera;

public interface ConfigBuilder {
    BuiltConfig createAdapter();

    MutableConfig getConfig();
}
