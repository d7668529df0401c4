// Stands in for Glide's AssetUriLoader.AssetFetcherFactory.
package modelloader;

import android.content.res.AssetManager;

import fetch.Fetcher;

public interface AssetFetcherSource {
    Fetcher createFetcher(AssetManager assetManager, String assetPath);
}
