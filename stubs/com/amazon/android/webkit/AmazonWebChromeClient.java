package com.amazon.android.webkit;

/**
 * Stand-in for the Amazon WebView SDK's AmazonWebChromeClient: load progress of an AmazonWebView.
 */
public class AmazonWebChromeClient {
	public void onProgressChanged(AmazonWebView view, int newProgress) {
	}
}
