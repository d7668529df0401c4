// Stands in for Glide's AssetPathFetcher: variant 0 opens the asset's file descriptor, 1 its stream.
package fetch;

import android.content.res.AssetManager;

import java.io.IOException;

public final class AssetPathFetcher implements Fetcher {
    public final AssetManager assetManager;
    public final String assetPath;
    public final int variant;

    public AssetPathFetcher(AssetManager assetManager, String assetPath, int variant) {
        this.assetManager = assetManager;
        this.assetPath = assetPath;
        this.variant = variant;
    }

    @Override
    public Object loadData() throws IOException {
        return variant == 0 ? assetManager.openFd(assetPath) : assetManager.open(assetPath);
    }
}
