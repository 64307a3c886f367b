package com.welderel.utils.cache;

/**
 * Callbacks from KeyedDownloader. Exceptions they throw are caught and logged by the caller.
 */
public interface LoadListener<K,V> {
    void onEmpty(KeyedDownloader<K,V> updater);
    /**
     * Notifies of failure to load
     */
    void onError(KeyedDownloader<K,V> updater, int code, Throwable cause);

    /**
     * Notifies of successful load, when data==null the listener may treat as empty result.
     */
    void onLoaded(KeyedDownloader<K,V> updater, K key, byte[] data);
}
