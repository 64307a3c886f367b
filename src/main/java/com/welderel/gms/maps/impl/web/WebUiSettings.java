package com.welderel.gms.maps.impl.web;

import com.welderel.gms.maps.UiSettingsApi;

/**
 * Only enabled affects the image: when true, buildMapUrl sends center and zoom even without
 * markers. The other flags are only stored.
 */
final class WebUiSettings implements UiSettingsApi {

	private boolean enabled = false;
	private boolean compassEnabled;
	private boolean zoomEnabled;
	private boolean scrollEnabled;
	private boolean myLocationEnabled;
	private WeakMapListener listener;

	WebUiSettings(WeakMapListener listener) {
		this.listener = listener;
	}

	@Override
	public void setCompassEnabled(boolean compassEnabled) {
		this.compassEnabled = compassEnabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setZoomEnabled(boolean zoomEnabled) {
		this.zoomEnabled = zoomEnabled;
	}

	@Override
	public void setScrollEnabled(boolean scrollEnabled) {
		this.scrollEnabled = scrollEnabled;
	}

	@Override
	public void setMyLocationEnabled(boolean myLocationEnabled) {
		this.myLocationEnabled = myLocationEnabled;
	}
}
