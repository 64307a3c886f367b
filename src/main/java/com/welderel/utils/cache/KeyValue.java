/*
 * Immutable key and value pair whose equality and hash depend only on the key, so two pairs with
 * the same key but different values compare equal and hash alike.
 */
package com.welderel.utils.cache;

public final class KeyValue <K, V> {
	
	private final K key;
	private final V value;
	
	public KeyValue(K key, V value) {
		this.key = key;
		this.value = value;
	}
	
	public final K getKey () {
		return this.key;
	}
	
	public final V getValue () {
		return this.value;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass())
			return false;
		
		KeyValue<?,?> other = (KeyValue<?,?>) obj;
		if (key == null) {
			if (other.key != null)
				return false;
		} else if (!key.equals(other.key))
			return false;
		
		return true;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash is 31 plus the key's hash, or 31 for a null key; leaving out the value keeps it
		// consistent with equals.
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		return result;
	}
	
	@Override
	public String toString() {
		return "KeyValueByKey [mKey=" + key + ", mValue=" + value + "]";
	}
}
