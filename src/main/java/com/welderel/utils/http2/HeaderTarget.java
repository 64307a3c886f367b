/*
 * Header-writing surface that RequestConfigurer.applyHeaders writes to; HttpRequestWrapper passes
 * each of its calls on to an HttpRequestBase.
 */
package com.welderel.utils.http2;

import org.apache.http.Header;

public interface HeaderTarget
{
	void setHeader(final String name, final String value);

	void setHeader(final Header header);

	boolean containsHeader(final String name);

	void addHeader(final String name, final String value);

	void addHeader(final Header header);

}
