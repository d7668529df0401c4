// Stands in for CameraX's read-only options bundle: a copy of the options at the time it was made.
package camera;

import java.util.HashMap;
import java.util.Map;

public class OptionsBundle {
    protected final Map<String, Object> values;

    OptionsBundle(Map<String, Object> values) {
        this.values = values;
    }

    public static OptionsBundle from(MutableOptions options) {
        return new OptionsBundle(new HashMap<>(options.values));
    }

    public Object retrieve(String option) {
        if (!values.containsKey(option)) {
            throw new IllegalArgumentException("Option does not exist: " + option);
        }
        return values.get(option);
    }
}
