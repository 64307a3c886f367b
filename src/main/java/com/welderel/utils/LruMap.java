/*
 * Ordered map that pairs a HashMap for lookup with a circular doubly linked ring of entries for
 * order. A sentinel header closes the ring: add and addFirst splice new keys at the tail or the
 * front, removeFirst and removeLast take the entries beside the header, and moveToFront relinks an
 * existing key. All operations lock the map itself, and values are compared by reference, not
 * equals.
 */
package com.welderel.utils;

import java.util.Enumeration;
import java.util.HashMap;

public class LruMap<K, V> {

	final LinkedEntry<K, V> header;
	private final HashMap<K, LinkedEntry<K, V>> map;

	public LruMap() {
		// A header linked to itself is the empty ring, so removeFirst or removeLast then find only
		// the header and return null.
		final LinkedEntry<K, V> head = this.header = new LinkedEntry<K, V>(null, null, null, null);
		head.prev = head;
		head.next = head;
		this.map = new HashMap<K, LinkedEntry<K, V>>();
	}

	private synchronized V removeEntry(final LinkedEntry<K, V> entry) {
		V result = null;
		// The header is never removed. A removed entry is fully unlinked and its fields nulled so
		// it holds nothing.
		if (entry != null && entry != this.header) {
			this.map.remove(entry.key);
			result = entry.value;
			entry.prev.next = entry.next;
			entry.next.prev = entry.prev;
			entry.prev = entry.next = null;
			entry.key = null;
			entry.value = null;
		}
		return result;
	}

	private final Enumeration<?> enumeration(final boolean keys) {
		synchronized (this) {
			return new LinkedMapEnumeration(this, keys);
		}
	}

	private synchronized boolean moveBefore(final LinkedEntry<K, V> entry, final LinkedEntry<K, V> anchor) {
		boolean changed = false;
		// Nothing changes when the entry already sits just before the anchor or is the anchor
		// itself. Otherwise the entry is unlinked and relinked between anchor.prev and anchor.
		if (entry != null && entry.next != anchor && entry != anchor) {
			entry.prev.next = entry.next;
			entry.next.prev = entry.prev;
			entry.prev = anchor.prev;
			entry.next = anchor;
			entry.prev.next = entry;
			entry.next.prev = entry;
			changed = true;
		}
		return changed;
	}

	private synchronized boolean moveAfter(final LinkedEntry<K, V> entry, final LinkedEntry<K, V> anchor) {
		boolean changed = false;
		// Mirror of moveBefore: nothing changes if the entry already follows the anchor.
		if (entry != null && entry.prev != anchor && entry != anchor) {
			entry.prev.next = entry.next;
			entry.next.prev = entry.prev;
			entry.prev = anchor;
			entry.next = anchor.next;
			entry.prev.next = entry;
			entry.next.prev = entry;
			changed = true;
		}
		return changed;
	}

	private synchronized boolean moveKeyAfter(final K key, LinkedEntry<K, V> anchor) {
		return this.moveAfter(this.map.get(key), anchor);
	}

	private synchronized boolean insertBefore(final K key, final V value, final LinkedEntry<K, V> anchor) {
		boolean changed = false;
		LinkedEntry<K, V> entry = this.map.get(key);
		if (entry == null) {
			// The new entry is spliced between anchor.prev and anchor, and the two assignments
			// below make its neighbours point to it.
			entry = new LinkedEntry<K, V>(key, value, anchor, anchor.prev);
			this.map.put(key, entry);
			entry.prev.next = entry;
			entry.next.prev = entry;
			changed = true;
		} else {
			// An existing key is moved, and its value is replaced only when the reference differs;
			// changed reports either change.
			changed = this.moveBefore(entry, anchor) || changed;
			if (entry.value != value) {
				entry.value = value;
				changed = true;
			}
		}
		return changed;
	}

	private synchronized boolean insertAfter(final K key, final V value, final LinkedEntry<K, V> anchor) {
		boolean changed = false;
		LinkedEntry<K, V> entry = this.map.get(key);
		if (entry == null) {
			entry = new LinkedEntry<K, V>(key, value, anchor.next, anchor);
			this.map.put(key, entry);
			entry.prev.next = entry;
			entry.next.prev = entry;
			changed = true;
		} else {
			changed = this.moveAfter(entry, anchor) || changed;
			if (entry.value != value) {
				entry.value = value;
				changed = true;
			}
		}
		return changed;
	}

	private synchronized LinkedEntry<K, V> getEntry(final K key) {
		return this.map.get(key);
	}

	public synchronized int size() {
		return this.map.size();
	}

	/**
	 * Returns false for an absent key, since map.get gives null and moveAfter ignores null.
	 */
	public synchronized boolean moveToFront(final K key) {
		return this.moveKeyAfter(key, this.header);
	}

	/**
	 * Example: from ring A,B, add(C) gives A,B,C, then addFirst(D) gives D,A,B,C, and removeFirst
	 * returns D's value. An existing key passed to add is moved to the tail.
	 */
	public synchronized boolean add(final K key, final V value) {
		return this.insertBefore(key, value, this.header);
	}

	public void clear() {
		synchronized (this) {
			this.map.clear();
			LinkedEntry<K, V> next;
			// Each entry is unlinked and emptied before the header is reset to point at itself.
			for (LinkedEntry<K, V> entry = this.header.next; entry != this.header; entry = next) {
				next = entry.next;
				entry.next = null;
				entry.prev = null;
				entry.value = null;
				entry.key = null;
			}
			this.header.next = this.header.prev = this.header;
		}
	}

	public synchronized boolean containsKey(final K key) {
		return this.getEntry(key) != null;
	}

	public synchronized boolean put(final K key, final V value) {
		boolean changed;
		LinkedEntry<K, V> entry = this.getEntry(key);
		if (entry == null) {
			// Unlike add, updating an existing key keeps its position in the order.
			changed = this.add(key, value);
		} else if (entry.value == value) {
			changed = false;
		} else {
			entry.value = value;
			changed = true;
		}
		return changed;
	}

	public synchronized V removeFirst() {
		return this.removeEntry(this.header.next);
	}

	public synchronized V get(final K key) {
		LinkedEntry<K, V> entry = this.getEntry(key);
		return entry == null ? null : entry.value;
	}

	public synchronized boolean addFirst(final K key, final V value) {
		return this.insertAfter(key, value, this.header);
	}

	public synchronized V removeLast() {
		return this.removeEntry(this.header.prev);
	}

	public synchronized V remove(final K key) {
		return this.removeEntry(this.getEntry(key));
	}

	public synchronized boolean removeIfEquals(final K key, final V value) {
		boolean result = false;
		LinkedEntry<K, V> entry = this.getEntry(key);
		// Removes the entry only when the stored value is the very same object.
		if (entry != null && entry.value == value) {
			result = true;
			this.removeEntry(entry);
		}
		return result;
	}

	public Enumeration<K> keys() {
		// The enumeration is created with the keys flag set, under the map's lock.
		return (Enumeration) this.enumeration(true);
	}
}
