/*
 * Builds a request whose body entity is made from the string key alone; the host key argument is
 * ignored.
 */
package com.welderel.utils.cache;

import com.welderel.utils.http2.HttpBodyRequest;
import com.welderel.utils.http.RequestBodyEntity;

public class StringRequestBuilder<V> implements RequestBuilder<String, V> {

	@Override
	public HttpBodyRequest buildRequest(String key, V ignore) {
		return new RequestBodyEntity(key);
	}

}
