// Stands in for Glide's AssetUriLoader (assets and a fetcher source) and ResourceLoader (resources).
package modelloader;

import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * Each constructor fills one pair of fields and leaves the other pair null; the int kind is
 * ignored.
 */
public final class SourceLoader implements Loader {
    public AssetManager assetManager;
    public AssetFetcherSource fetcherSource;
    public Resources resources;
    public Loader uriLoader;

    public SourceLoader(int kind, AssetManager assetManager, AssetFetcherSource fetcherSource) {
        this.assetManager = assetManager;
        this.fetcherSource = fetcherSource;
    }

    public SourceLoader(Resources resources, Loader uriLoader) {
        this.resources = resources;
        this.uriLoader = uriLoader;
    }
}
