// Stands in for CameraX's device quirks registry: quirks looked up by class.
package quirks;

import java.util.ArrayList;
import java.util.List;

public final class QuirkRegistry {
    public static final QuirkRegistry INSTANCE = new QuirkRegistry();
    public final List<Object> quirks = new ArrayList<>();

    public <T> T get(Class<T> cls) {
        for (Object quirk : quirks) {
            if (cls.isInstance(quirk)) {
                return cls.cast(quirk);
            }
        }
        return null;
    }
}
