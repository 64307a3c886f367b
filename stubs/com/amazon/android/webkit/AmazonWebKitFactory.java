package com.amazon.android.webkit;

import android.os.Bundle;

/**
 * Stand-in for the Amazon WebView SDK's AmazonWebKitFactory: prepares an AmazonWebView before use.
 */
public class AmazonWebKitFactory {
	public void initializeWebView(AmazonWebView webView, int backgroundColor, boolean privateBrowsing, Bundle savedState) {
		if (webView != null) {
			webView.setBackgroundColor(0xFF000000 | backgroundColor);
		}
	}
}
