// Stands in for CameraX's OptionsBundle; only its shared empty bundle is used here.
package cameraconfig;

import java.util.Collections;
import java.util.Set;

public final class OptionsStore implements ConfigValues {
    public static final OptionsStore empty = new OptionsStore();

    private OptionsStore() {
    }

    @Override
    public boolean containsOption(ConfigOption option) {
        return false;
    }

    @Override
    public Object retrieveOption(ConfigOption option) {
        throw new IllegalArgumentException("Option does not exist: " + option.id);
    }

    @Override
    public Object retrieveOption(ConfigOption option, Object valueIfMissing) {
        return valueIfMissing;
    }

    @Override
    public Object retrieveOptionWithPriority(ConfigOption option, OptionLevel priority) {
        throw new IllegalArgumentException("Option does not exist: " + option.id + " with priority=" + priority);
    }

    @Override
    public OptionLevel getOptionPriority(ConfigOption option) {
        throw new IllegalArgumentException("Option does not exist: " + option.id);
    }

    @Override
    public Set getPriorities(ConfigOption option) {
        return Collections.emptySet();
    }

    @Override
    public Set listOptions() {
        return Collections.emptySet();
    }

    @Override
    public void findOptions(androidx.camera.lifecycle.d_2 visitor) {
    }
}
