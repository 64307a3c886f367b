/*
 * Enumerates an LruMap's keys or values by following next links from its header, holding the map's
 * lock on each call.
 */
package com.welderel.utils;

import java.util.Enumeration;

class LinkedMapEnumeration implements Enumeration<Object> {
	final LruMap map;
	private LinkedEntry<?, ?> current;
	private int index;
	private final int size;
	final boolean returnKeys;
	
	LinkedMapEnumeration(final LruMap map, final boolean returnKeys) {
		this.map = map;
		this.returnKeys = returnKeys;
		current = this.map.header;
		index = 0;
		// Size is captured once, so no more than that many elements are returned even if the map
		// grows.
		size = this.map.size();
	}
	
	@Override
	public boolean hasMoreElements() {
		synchronized (map) {
			return current!=map.header.prev && index < size;
		}
	}
	
	@Override
	public Object nextElement() {
		synchronized (map) {
            Object res = null;
			// Returns null instead of throwing once exhausted.
			if (current!=map.header.prev && index<size) {
				index++;
				current = current.next;
				res = (returnKeys ? current.key : current.value);
			}
			return res;
		}
	}
}
