package com.amazon.android.webkit;

import android.webkit.CookieManager;

/**
 * Stand-in for the Amazon WebView SDK's AmazonCookieManager, over the platform cookie store.
 */
public final class AmazonCookieManager {
	private static final AmazonCookieManager INSTANCE = new AmazonCookieManager();

	private AmazonCookieManager() {
	}

	public static AmazonCookieManager getInstance() {
		return INSTANCE;
	}

	public void removeAllCookie() {
		CookieManager.getInstance().removeAllCookies(null);
	}
}
