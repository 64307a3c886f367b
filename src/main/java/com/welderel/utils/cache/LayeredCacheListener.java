package com.welderel.utils.cache;

/**
 * Callbacks from LayeredCache, always made outside its lock. raw can be null, for example after a
 * timed-cache hit.
 */
public interface LayeredCacheListener<K,V,D> {
    /**
     * Handles loaded data.
     * @param loadStatus 1 if freshly downloaded, 2 if found in a cache, 3 if decoded from cached bytes
     */
    void onLoaded(LayeredCache<K, V,D> updater, K key, byte[] raw, D data, int loadStatus);

    void onEmpty(LayeredCache<K, V,D> updater);

    void onError(LayeredCache<K, V,D> updater, int status, Throwable e);

}
