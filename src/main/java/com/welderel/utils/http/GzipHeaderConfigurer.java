/*
 * Singleton configurer that asks for gzip responses through an Accept-Encoding header and adds the
 * app's default headers to the request object.
 */
package com.welderel.utils.http;

import android.content.Context;

import com.welderel.AppContext;
import com.welderel.utils.RequestHeaders;
import com.welderel.utils.http2.HeaderTarget;
import com.welderel.utils.http2.RequestConfigurer;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicHeader;

public class GzipHeaderConfigurer implements RequestConfigurer {

	private static final Header ACCEPT_ENCODING_HEADER = new BasicHeader("Accept-Encoding", "gzip");

	private static final GzipHeaderConfigurer INSTANCE = new GzipHeaderConfigurer();

	private GzipHeaderConfigurer() {}
	
	public static GzipHeaderConfigurer getInstance() {
		return INSTANCE;
	}

	@Override
	public void applyHeaders(HeaderTarget headerTarget) {
		// An Accept-Encoding header already on the target is kept, so a value set earlier is not
		// overwritten.
		if (!headerTarget.containsHeader(ACCEPT_ENCODING_HEADER.getName())) {
			headerTarget.setHeader(ACCEPT_ENCODING_HEADER);
		}
	}

	@Override
	public void applyToRequest(HttpRequestBase request) {
    	Context context = AppContext.getContext();
    	// Uses the application-wide context from AppContext rather than one passed in with the
    	// request.
    	RequestHeaders.addDefaultHeaders(context, request);
	}
}
