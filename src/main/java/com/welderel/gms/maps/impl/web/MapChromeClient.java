/*
 * Handles the map page's WebView JavaScript callbacks. Console messages go to the debug log as
 * "[line, source] message" text, and alert and confirm dialogs are cancelled without being shown,
 * so the page never displays a dialog.
 */
package com.welderel.gms.maps.impl.web;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.welderel.utils.DebugLog;

public class MapChromeClient extends WebChromeClient {
	final SupportWebMapFragment fragment;

	protected MapChromeClient(SupportWebMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		
		if (DebugLog.isDebugEnabled() && consoleMessage != null) {
			DebugLog.logDebug(SupportWebMapFragment.TAG, "[" + consoleMessage.lineNumber() + ", " + consoleMessage.sourceId() + "] " +
				consoleMessage.message());
		}
		
		return true;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		// cancel() answers the script as if the dialog were dismissed; returning true stops
		// WebView from showing its own dialog.
		result.cancel();
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, android.webkit.JsResult result) {
		result.cancel();
		return true;
	}

	@Override
	public boolean onJsTimeout() {
		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}

}
