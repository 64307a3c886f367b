/*
 * Turns a key and an optional host key into the HTTP request that fetches it.
 */
package com.welderel.utils.cache;

import com.welderel.utils.http2.HttpBodyRequest;

public interface RequestBuilder<K, V> {
	HttpBodyRequest buildRequest(K key, V hostKey);
}
