// Stands in for CameraX's mutable options bundle.
package camera;

import java.util.HashMap;

public class MutableOptions extends OptionsBundle implements MutableConfig {
    MutableOptions() {
        super(new HashMap<>());
    }

    public static MutableOptions create() {
        return new MutableOptions();
    }

    public void insert(String option, Object value) {
        values.put(option, value);
    }
}
