/*
 * In-memory TimedCache over a ConcurrentHashMap, where get and put delegate to lookup and store.
 * maxSize only sets the map's initial capacity.
 */
package com.welderel.utils;

import java.util.concurrent.ConcurrentHashMap;

public class ObjectPool<K, V> implements TimedCache<K, V> {

    private final ConcurrentHashMap<K, V> map;

    public ObjectPool(int maxSize) {
        map = new ConcurrentHashMap<K, V>(maxSize);
    }

    @Override
    public V get(K key) {
        return lookup(key);
    }

    @Override
    public void put(K key, V value, long ttl) {
        store(key, value, ttl);
    }

    public V lookup(K fileName) {
        return map.get(fileName);
    }

    /**
     * ConcurrentHashMap rejects null keys and null values with NullPointerException.
     */
    public void store(K fileName, V object, long ttl) {
        map.put(fileName, object);
    }
}
