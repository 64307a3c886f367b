package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' UiSettings (shrunk setter names as the app calls them).
 */
public final class UiSettings {
	private boolean zoomControlsEnabled = true;
	private boolean compassEnabled = true;
	private boolean myLocationButtonEnabled = true;
	private boolean scrollGesturesEnabled = true;

	/** setZoomControlsEnabled */
	public void a(boolean value) {
		zoomControlsEnabled = value;
	}

	/** setCompassEnabled */
	public void b(boolean value) {
		compassEnabled = value;
	}

	/** setMyLocationButtonEnabled */
	public void c(boolean value) {
		myLocationButtonEnabled = value;
	}

	/** setScrollGesturesEnabled */
	public void d(boolean value) {
		scrollGesturesEnabled = value;
	}
}
