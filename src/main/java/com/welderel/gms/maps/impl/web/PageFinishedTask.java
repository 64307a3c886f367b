/*
 * A deferred handler for a finished page load. It passes the URL and the initialized flag captured
 * at event time to the fragment, and is skipped if the view was replaced or the fragment is being
 * removed.
 */
package com.welderel.gms.maps.impl.web;

import android.webkit.WebView;

class PageFinishedTask implements Runnable {

	final WebView view;
	final String url;
	final MapWebViewClient owner;
	final boolean wasLoading;
	
	PageFinishedTask(MapWebViewClient owner, WebView view, String url, boolean wasLoading) {
		this.owner = owner;
		this.view = view;
		this.url = url;
		this.wasLoading = wasLoading;
	}

	@Override
	public void run() {
		if (view != null && view == this.owner.fragment.webView && !this.owner.fragment.isRemoving()) {
			this.owner.fragment.onPageFinished(view, url, wasLoading);
		}
	}
}
