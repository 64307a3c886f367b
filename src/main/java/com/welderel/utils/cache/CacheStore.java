/*
 * Contract for keyed storage of raw bytes next to their decoded form, with lookup, decoding, bulk
 * insert, removal, trimming and an enabled switch. putAll requires a list that is also
 * RandomAccess, so implementations can index records directly.
 */
package com.welderel.utils.cache;

import java.util.List;
import java.util.RandomAccess;
import java.util.Vector;

public interface CacheStore <K,V,D> {
	
	D get (K key, boolean reloadIfMarkedAsExpired, boolean[] decoderError);
	
	D decode(K key, byte[] data);
	
	void put (K key, byte[] data, D decoded);
	
	<L extends List<KeyValue<K, V>> & RandomAccess> void putAll (L records);
	
	void setEnabled (boolean isEnabled);
	
	boolean isEnabled ();
	
	void remove (K key);
	
	void removeAll(Vector<K> keys);
	
	boolean isEmpty ();
	
	void clear();
	
	boolean contains(K key);
	
	void trim ();

}
