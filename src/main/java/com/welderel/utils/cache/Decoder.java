/*
 * Turns the raw bytes for a key into a decoded value, and can be reset.
 */
package com.welderel.utils.cache;

public interface Decoder <K, D> {
	
	void reset();

	D decode(K k, byte[] data);

}
