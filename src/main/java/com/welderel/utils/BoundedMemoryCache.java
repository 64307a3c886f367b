/*
 * In-memory cache keyed by String, built on ObjectPool with maxSize.
 */
package com.welderel.utils;

public class BoundedMemoryCache<V> extends ObjectPool<String, V> {

    public BoundedMemoryCache(int maxSize) {
        super(maxSize);
    }
}
