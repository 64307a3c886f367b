/*
 * Produces StrongEntry objects, for registries whose keys must stay reachable until they are
 * removed.
 */
package com.welderel.utils;

public final class StrongReferenceFactory implements ReferenceFactory {

	public StrongReferenceFactory() {
	}

	@Override
	public ReferenceEntry create(final Object key, final Object value) {
		return new StrongEntry(key, value);
	}

}
