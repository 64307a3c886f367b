package com.welderel.utils.cache;

/**
 * Called on a worker thread, outside the cache lock.
 */
public interface CacheListener<K, V, D> {

    /**
     * source is 3 when the entry was decoded from the loader's data, otherwise 2.
     */
    public void onEntryReady(ResourceCache<K, V, D> cache, K uri, V entry, byte[] data, D decoded, int source);

}
