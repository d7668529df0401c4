// Stands in for CameraX's Config: options with values at priorities.
package cameraconfig;

import java.util.Set;

public interface ConfigValues {
    boolean containsOption(ConfigOption option);

    Object retrieveOption(ConfigOption option);

    Object retrieveOption(ConfigOption option, Object valueIfMissing);

    Object retrieveOptionWithPriority(ConfigOption option, OptionLevel priority);

    OptionLevel getOptionPriority(ConfigOption option);

    Set getPriorities(ConfigOption option);

    Set listOptions();

    /**
     * CameraX's findOptions also takes an id prefix to match.
     */
    void findOptions(androidx.camera.lifecycle.d_2 visitor);
}
