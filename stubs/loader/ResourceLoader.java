// Stands in for Glide's resource loader: resource ids go through the Uri loader.
package loader;

import android.content.res.Resources;

public class ResourceLoader implements Loader {
    public final Resources resources;
    public final Loader uriLoader;

    public ResourceLoader(Resources resources, Loader uriLoader) {
        this.resources = resources;
        this.uriLoader = uriLoader;
    }
}
