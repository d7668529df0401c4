// Stands in for Glide's multi model loader factory: loaders registered by model and data class.
package loader;

import java.util.HashMap;
import java.util.Map;

public class MultiLoaderFactory {
    public final Map<String, Loader> loaders = new HashMap<>();

    public Loader build(Class<?> modelClass, Class<?> dataClass) {
        Loader loader = loaders.get(modelClass.getName() + "->" + dataClass.getName());
        if (loader == null) {
            throw new IllegalStateException("No loader for " + modelClass + " to " + dataClass);
        }
        return loader;
    }
}
