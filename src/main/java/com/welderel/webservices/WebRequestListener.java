/*
 * Receives either an error code and message or a decoded result.
 */
package com.welderel.webservices;

public interface WebRequestListener {
	void onError(final int error, final String message);

	void onResponse(final Object result);
}
