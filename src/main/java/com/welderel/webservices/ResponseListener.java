/*
 * Final outcome of one request: either a decoded object, or an error code with text.
 */
package com.welderel.webservices;

public interface ResponseListener {
    void onSuccess(Object response);
	void onError(int code, String message);
}
