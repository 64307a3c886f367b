/*
 * Fans header and request configuration out to a list of configurers, calling each one in the
 * order it was added.
 */
package com.welderel.utils.http;

import com.welderel.utils.http2.HeaderTarget;
import com.welderel.utils.http2.RequestConfigurer;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpRequestBase;

public class CompositeRequestConfigurer implements RequestConfigurer {

	private final ArrayList<RequestConfigurer> handlers;
	
	public CompositeRequestConfigurer() {
		handlers = new ArrayList<RequestConfigurer>(4);
	}
	
	public void addHandler(RequestConfigurer handler) {
		// Null is skipped, and adding the composite to itself is refused because its loops would
		// then call themselves without end; other duplicates are kept and run once per add.
		if ((handler != null) && (handler != this)) {
			handlers.add(handler);
		}
	}

	@Override
	public void applyHeaders(HeaderTarget headerTarget) {
		for (RequestConfigurer handler: handlers) {
			handler.applyHeaders(headerTarget);
		}
	}

	@Override
	public void applyToRequest(HttpRequestBase request) {
		for (RequestConfigurer handler: handlers) {
			handler.applyToRequest(request);
		}
	}
}
