package com.amazon.android.webkit;

import android.webkit.HttpAuthHandler;

/**
 * Stand-in for the Amazon WebView SDK's AmazonHttpAuthHandler, over the platform handler.
 */
public class AmazonHttpAuthHandler {
	private final HttpAuthHandler handler;

	AmazonHttpAuthHandler(HttpAuthHandler handler) {
		this.handler = handler;
	}

	public boolean useHttpAuthUsernamePassword() {
		return handler.useHttpAuthUsernamePassword();
	}

	public void proceed(String username, String password) {
		handler.proceed(username, password);
	}

	public void cancel() {
		handler.cancel();
	}
}
