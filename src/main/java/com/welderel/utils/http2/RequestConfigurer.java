/*
 * Hooks that apply headers through a HeaderTarget and adjust the raw HttpRequestBase.
 */
package com.welderel.utils.http2;

import org.apache.http.client.methods.HttpRequestBase;

public interface RequestConfigurer
{
	void applyHeaders(final HeaderTarget target);

	void applyToRequest(final HttpRequestBase request);
}
