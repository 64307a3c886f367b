/*
 * Receives WebView page events for a SupportWebMapFragment and keeps the fragment's initialized
 * flag in step with loading: a page start clears the flag and an error sets it. Handling of a
 * finished page or an error is passed to the fragment's postRunnable as PageFinishedTask or
 * PageErrorTask. SSL errors cancel the load.
 */
package com.welderel.gms.maps.impl.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welderel.utils.DebugLog;

public class MapWebViewClient extends WebViewClient {
	
	final SupportWebMapFragment fragment;
	
	protected MapWebViewClient(SupportWebMapFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// The flag is captured here, before the task is posted, because later events can change it
		// before the task runs.
		boolean wasLoading = fragment.initialized.get();
		super.onPageFinished(view, url);
		fragment.postRunnable(new PageFinishedTask(this,view,url, wasLoading));
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		fragment.initialized.set(false);
		super.onPageStarted(view, url, favicon);
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(SupportWebMapFragment.TAG, "Start loading url: " + url);
		}
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return super.shouldOverrideUrlLoading(view, url);
	}
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		if (handler == null) {
			super.onReceivedSslError(view, handler, error);
		} else {
			// Every certificate error cancels the request instead of proceeding.
			handler.cancel();
		}
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		fragment.initialized.set(true);
		if (view != null) {
			boolean cleanPage = false;
			// The controller is read under the fragment's state lock. The page is blanked only
			// when the failing URL is the one the controller is waiting for.
			synchronized(fragment.state) {
				WebMapController controller = fragment.controller;
				if (controller != null && controller.isPendingUrl(failingUrl)) {
					cleanPage = true;
				}
			}
			if (cleanPage) {
				try {
					view.stopLoading();
					view.clearView();
				} catch (Exception e) { /* Ignore */ }
				view.loadUrl("about:blank");
			}
		}
		// Posted even when view is null; in that case the task does nothing.
		fragment.postRunnable(new PageErrorTask(this,view,failingUrl));
	}
}
