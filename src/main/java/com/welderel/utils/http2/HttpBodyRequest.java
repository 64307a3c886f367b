/*
 * Combines a request's URL and entity with the RequestConfigurer hooks; when RequestConfig
 * receives no body, it falls back to a NullResponseHandler.
 */
package com.welderel.utils.http2;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.AbstractHttpEntity;

public interface HttpBodyRequest extends RequestConfigurer
{
	String getUrl();

	AbstractHttpEntity getEntity();

	@Override
	void applyHeaders(final HeaderTarget target);

	@Override
	void applyToRequest(final HttpRequestBase request);
}
