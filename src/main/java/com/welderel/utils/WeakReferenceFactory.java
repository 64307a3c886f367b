/*
 * Produces WeakEntry objects, the default for ThreadRegistry, so keys are not kept alive just
 * because they are registered.
 */
package com.welderel.utils;

public final class WeakReferenceFactory implements ReferenceFactory {

	public WeakReferenceFactory() {
	}

	@Override
	public ReferenceEntry create(final Object key, final Object value) {
		return new WeakEntry(key, value);
	}

}
