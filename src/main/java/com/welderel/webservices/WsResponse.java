/*
 * Holds a status code, a message and a response object, all set once in the constructor and read
 * through getters.
 */
package com.welderel.webservices;

public class WsResponse {

	private final int    statusCode;
	private final String message;
	private final Object responseObject;

	public WsResponse(final int statusCode, final String message, final Object responseObject) {
		this.statusCode = statusCode;
		this.message = message;
		this.responseObject = responseObject;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getMessage() {
		return message;
	}

	public Object getResponseObject() {
		return responseObject;
	}

}
