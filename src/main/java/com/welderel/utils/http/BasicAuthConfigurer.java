/*
 * Adds a Basic credentials header built from the stored username and password to outgoing headers,
 * together with the app's default headers; it does nothing when either credential is null and
 * leaves the HttpRequestBase untouched.
 */
package com.welderel.utils.http;

import android.content.Context;

import com.galletix.utils.Base64;
import com.welderel.AppContext;
import com.welderel.utils.RequestHeaders;
import com.welderel.utils.http2.HeaderTarget;
import com.welderel.utils.http2.RequestConfigurer;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicHeader;

public class BasicAuthConfigurer implements RequestConfigurer {
	
	private final String username;
	private final String password;
	
	public BasicAuthConfigurer(String username, String password) {
		super();
		this.username = username;
		this.password = password;
	}

	private static Header createAuthHeader(String username, String password) {
		StringBuilder sb = new StringBuilder();
		// Joins the values as "user:pass" and encodes them with the platform default charset
		// before Base64; for "a" and "b" the header value becomes "Basic YTpi".
		sb.append(username).append(':').append(password);
		final byte[] credentials = sb.toString().getBytes();
		sb = new StringBuilder("Basic ");
		sb.append(Base64.encodeBytes(credentials));
		// Sent under the header name "Auth".
		return new BasicHeader("Auth", sb.toString());
	}
	
	private static void applyAuth(final String username, final String password, HeaderTarget request) {
		Header header = createAuthHeaderIfComplete(username, password);
		if (header != null) {
			request.addHeader(header);
	    	// Default headers are added only when the credentials header was, so a request with a
	    	// null username or password gets neither.
	    	Context context = AppContext.getContext();
	    	RequestHeaders.addDefaultHeaders(context, request);
		}
    }


	/**
	 * Returns null rather than a partial header if either value is null; an empty string still
	 * counts as present.
	 */
	private static Header createAuthHeaderIfComplete(final String username, final String password) {
		if ((username != null) && (password != null)) {
			return createAuthHeader(username, password);
		}
		
		return null;
	}

	@Override
	public void applyHeaders(HeaderTarget headerTarget) {
		applyAuth(username, password, headerTarget);
	}

	/**
	 * Nothing is set on the request object itself; all work happens in applyHeaders.
	 */
	@Override
	public void applyToRequest(HttpRequestBase request) {
	}
}
