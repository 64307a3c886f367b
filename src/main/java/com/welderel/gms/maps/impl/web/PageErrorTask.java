/*
 * A deferred handler for a WebView load error. It reports the failing URL to the fragment's
 * onPageLoaded only if the view is still the fragment's current one and the fragment is not being
 * removed.
 */
package com.welderel.gms.maps.impl.web;

import android.webkit.WebView;

class PageErrorTask implements Runnable {

	final WebView view;
	final String url;
	final MapWebViewClient owner;
	
	PageErrorTask(MapWebViewClient owner, WebView view, String url) {
		this.owner = owner;
		this.view = view;
		this.url = url;
	}

	@Override
	public void run() {
		if (view != null && view == this.owner.fragment.webView && !this.owner.fragment.isRemoving()) {			
			this.owner.fragment.onPageLoaded(view, url);
		}
	}
}
