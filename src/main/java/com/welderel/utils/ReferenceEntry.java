/*
 * Base for registry entries. Subclasses decide how the key is held and what get and clear do to
 * it, while the value lives here in a volatile field that set replaces.
 */
package com.welderel.utils;

public abstract class ReferenceEntry {

	private volatile Object value;

	public ReferenceEntry(final Object value) {
		this.value = value;
	}

	public abstract Object get();

	public final void set(final Object value) {
		this.value = value;
	}

	public abstract void clear();
}
