/*
 * Web chrome client for NoWebAppWebViewActivity that keeps the activity and leaves progress
 * updates to WebChromeClient's default handling.
 */
package com.welderel;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class NoWebAppChromeClient extends WebChromeClient
{
	final NoWebAppWebViewActivity activity;

	NoWebAppChromeClient(final NoWebAppWebViewActivity act)
	{
		activity = act;
	}

	@Override
	public void onProgressChanged(final WebView view, final int newProgress)
	{
		super.onProgressChanged(view, newProgress);
	}
}
