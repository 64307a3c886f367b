/*
 * Holds decoded data with a creation timestamp; only the data has an accessor.
 */
package com.welderel.utils.cache;

public final class TimedEntry<D> {
	private final D data;
	private final long timestamp;
	
	protected TimedEntry(long timestamp, D d) {
		this.data = d;
		this.timestamp = timestamp;
	}

	public D getData() {
		return data;
	}
}
