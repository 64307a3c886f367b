/*
 * Holds a required URL and an optional RequestConfigurer for a request, forwarding header and
 * request configuration to that configurer when one is set; subclasses supply the body entity.
 */
package com.welderel.utils.http;

import com.welderel.utils.http2.HeaderTarget;
import com.welderel.utils.http2.HttpBodyRequest;
import com.welderel.utils.http2.RequestConfigurer;

import org.apache.http.client.methods.HttpRequestBase;

public abstract class BaseRequest implements HttpBodyRequest {

	private final String url;
	/**
	 * Not final because setHandler can replace it after construction; null means no extra
	 * configuration is applied.
	 */
	private RequestConfigurer handler;

	public BaseRequest(String url) {
		this(url, null);
	}

	public BaseRequest(String url, RequestConfigurer handler) {
		if (url == null) {
			throw new IllegalArgumentException("null url not allowed");
		}
		this.url = url;
		this.handler = handler;
	}
	
	public void setHandler(RequestConfigurer handler) {
		this.handler = handler;
	}
	
	@Override
	public void applyHeaders(HeaderTarget headerTarget) {
		// Read once into a local so the null check and the call use the same configurer even if
		// setHandler runs in between.
		RequestConfigurer handler = this.handler;
		if (handler != null) handler.applyHeaders(headerTarget);
	}

	@Override
	public void applyToRequest(HttpRequestBase request) {
		RequestConfigurer handler = this.handler;
		if (handler != null) handler.applyToRequest(request);
	}

	@Override
	public String getUrl() {
		return url;
	}
	
	protected boolean isHttps() {
		return (url != null) && "https:".regionMatches(true, 0, url, 0, "https:".length());
	}
}
