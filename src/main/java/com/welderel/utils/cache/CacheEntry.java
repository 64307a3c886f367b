/*
 * Pairs a value's encoded bytes with a softly held decoded copy, so the decoded data can be
 * reclaimed while the bytes stay.
 */
package com.welderel.utils.cache;

import java.lang.ref.SoftReference;

public final class CacheEntry<D> {
	private final SoftReference<D> ref;
	private final byte[] encoded;
	
	protected CacheEntry(final byte[] encoded, D d) {
		// The bytes are kept only when decoded data is given.
		this.encoded = d == null ? null : encoded;	 
		this.ref = new SoftReference<D>(d);
	}

    public boolean hasBytes() {
        return encoded != null && encoded.length > 0;
    }
	public byte[] bytes() {
		return encoded;
	}
	public D data() {
		return ref.get();
	}
}
