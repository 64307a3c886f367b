/*
 * Contract for a cache front end that accepts values per key with a listener and a priority flag,
 * evicts by key or by a key provider, and can be flushed, cleared or disabled.
 */
package com.welderel.utils.cache;

public interface CacheController <K, V, D> {
	
	void evictMatching (HighPriorityKeyProvider<K> provider);
	
	void evict (K key);
	
	boolean offer (ResultListener<K,D> listener, K key, V value, boolean highPriority);
	
	void flush ();
	
	void setEnabled(boolean enabled);
	
	void clear();
	
}
