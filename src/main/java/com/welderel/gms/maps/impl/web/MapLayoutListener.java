/*
 * Registered on the map view's tree observer so that a refresh which could not run before layout,
 * while the view had no size, is retried on each layout pass.
 */
package com.welderel.gms.maps.impl.web;

import android.view.ViewTreeObserver;

import com.welderel.utils.IntentUtils;

class MapLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final SupportWebMapFragment fragment;
	final SupportWebMapFragment.MapWebView view;

	MapLayoutListener(SupportWebMapFragment fragment, SupportWebMapFragment.MapWebView view) {
		this.fragment = fragment;
		this.view = view;
	}

	@Override
	public void onGlobalLayout() {
		boolean checked = true;
		if (view == fragment.getWebView()) {
			boolean loaded = fragment.state.isLoaded();
			boolean loading = fragment.refreshMap(false);
			// keep listening only while a refresh is pending and nothing was loaded yet
			if (!loading && loaded) {
				checked = false;
			}
		}

		// Unregistered once a URL load starts, when no refresh is wanted, or when the fragment now
		// holds a different view.
		if (checked) {
			IntentUtils.removeLayoutListener(view, this);
		}
	}

}
