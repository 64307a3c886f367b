/*
 * Defaults ignore page events, cancel HTTP auth and let every URL load.
 */
package com.amazon.android.webkit;

import android.graphics.Bitmap;

/**
 * Stand-in for the Amazon WebView SDK's AmazonWebViewClient: page events of an AmazonWebView.
 */
public class AmazonWebViewClient {
	public void onPageStarted(AmazonWebView view, String url, Bitmap favicon) {
	}

	public void onPageFinished(AmazonWebView view, String url) {
	}

	public void onReceivedError(AmazonWebView view, int errorCode, String description, String failingUrl) {
	}

	public void onReceivedHttpAuthRequest(AmazonWebView view, AmazonHttpAuthHandler handler, String host, String realm) {
		handler.cancel();
	}

	public boolean shouldOverrideUrlLoading(AmazonWebView view, String url) {
		return false;
	}
}
