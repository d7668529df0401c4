// Stands in for Glide's AssetPathFetcher: the asset it opens, and as what (0: file descriptor, 1: stream).
package fetch;

import android.content.res.AssetManager;

public final class AssetPathFetcher implements Fetcher {
    public final AssetManager assetManager;
    public final String assetPath;
    public final int variant;

    public AssetPathFetcher(AssetManager assetManager, String assetPath, int variant) {
        this.assetManager = assetManager;
        this.assetPath = assetPath;
        this.variant = variant;
    }
}
