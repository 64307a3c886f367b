/*
 * Holds its key through a WeakReference, so get returns null once the key has been garbage
 * collected or clear was called. ThreadRegistry treats that null as a dead entry.
 */
package com.welderel.utils;

import java.lang.ref.WeakReference;

public final class WeakEntry extends ReferenceEntry {

	private final WeakReference<?> keyRef;

	public WeakEntry(final Object key, final Object value) {
		super(value);
		this.keyRef = new WeakReference<Object>(key);
	}

	@Override
	public final Object get() {
		return this.keyRef.get();
	}

	@Override
	public final void clear() {
		this.keyRef.clear();
	}

}
