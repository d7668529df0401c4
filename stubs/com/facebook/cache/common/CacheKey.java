// Stands in for Fresco's CacheKey (SimpleCacheKey): a cache entry named by a string.
package com.facebook.cache.common;

public class CacheKey {
    public final String key;

    public CacheKey(String key) {
        this.key = key;
    }

    public String getUriString() {
        return key;
    }
}
