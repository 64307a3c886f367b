/*
 * Creates the ReferenceEntry that holds a key and value, which lets ThreadRegistry choose strong
 * or weak keys.
 */
package com.welderel.utils;

public interface ReferenceFactory {

	public ReferenceEntry create(Object key, Object value);
}
