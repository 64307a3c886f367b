/*
 * Holds its key by an ordinary strong reference, so get returns the key until clear sets it to
 * null.
 */
package com.welderel.utils;

public final class StrongEntry extends ReferenceEntry {

	private volatile Object key;

	public StrongEntry(final Object key, final Object value) {
		super(value);
		this.key = key;
	}

	@Override
	public final Object get() {
		return this.key;
	}

	@Override
	public final void clear() {
		this.key = null;
	}

}
