/*
 * Node of a doubly linked key-value list; its constructor takes next before prev.
 */
package com.welderel.utils;

public final class LinkedEntry<K,V> {
	protected K key = null;
	protected V value = null;
	protected LinkedEntry<K,V> prev = null;
	protected LinkedEntry<K,V> next = null;
	
	public LinkedEntry(final K key, final V value, final LinkedEntry<K,V> next, final LinkedEntry<K,V> prev) {
		this.key = key;
		this.value = value;
		this.next = next;
		this.prev = prev;
	}
}
