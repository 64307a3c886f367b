/*
 * Generic cache contract: lookup by key, and put with a long ttl.
 */
package com.welderel.utils;

public interface TimedCache<K, V>
{
	V get(K key);
	void put(K key, V value, long ttl);
}
