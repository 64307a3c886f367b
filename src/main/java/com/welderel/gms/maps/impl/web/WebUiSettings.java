package com.welderel.gms.maps.impl.web;

import com.welderel.gms.maps.UiSettingsApi;

/**
 * Only enabled affects the image: when true, buildMapUrl sends center and zoom even without
 * markers. The gesture flags are only stored.
 */
final class WebUiSettings implements UiSettingsApi {

	private boolean enabled = false;
	private boolean tiltEnabled;
	private boolean zoomEnabled;
	private boolean scrollEnabled;
	private boolean rotateEnabled;
	private WeakMapListener listener;

	WebUiSettings(WeakMapListener listener) {
		this.listener = listener;
	}

	@Override
	public void setCompassEnabled(boolean tiltGesturesEnabled) {
		this.tiltEnabled = tiltGesturesEnabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setZoomEnabled(boolean zoomGesturesEnabled) {
		this.zoomEnabled = zoomGesturesEnabled;
	}

	@Override
	public void setScrollEnabled(boolean scrollGesturesEnabled) {
		this.scrollEnabled = scrollGesturesEnabled;
	}

	@Override
	public void setMyLocationEnabled(boolean rotateGesturesEnabled) {
		this.rotateEnabled = rotateGesturesEnabled;
	}
}
