/*
 * Decorates any HttpBodyRequest so gzip acceptance and default headers are applied before the
 * wrapped request's own configuration, while the entity and URL pass straight through.
 */
package com.welderel.utils.http;

import com.welderel.utils.http2.HeaderTarget;
import com.welderel.utils.http2.HttpBodyRequest;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.AbstractHttpEntity;

public class RequestSpecWrapper implements HttpBodyRequest {

	private final HttpBodyRequest wrapped;
	
	public RequestSpecWrapper(HttpBodyRequest wrapped) {
		if (wrapped == null) {
			throw new IllegalArgumentException("null wrappedHandler not allowed");
		}
		this.wrapped = wrapped;
	}

	@Override
	public AbstractHttpEntity getEntity() {
		return wrapped.getEntity();
	}

	@Override
	public void applyHeaders(HeaderTarget headerTarget) {
		// Running first means the gzip configurer sees only headers already on the target, before
		// the wrapped request adds its own.
		GzipHeaderConfigurer.getInstance().applyHeaders(headerTarget);
		wrapped.applyHeaders(headerTarget);
	}

	@Override
	public void applyToRequest(HttpRequestBase request) {
		GzipHeaderConfigurer.getInstance().applyToRequest(request);
		wrapped.applyToRequest(request);
	}

	@Override
	public String getUrl() {
		return wrapped.getUrl();
	}
}
