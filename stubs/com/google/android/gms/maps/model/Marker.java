package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' Marker: a marker added to the stand-in map.
 */
public final class Marker {
	private final String id;
	private final LatLng position;
	private float alpha;
	private boolean infoWindowShown;

	public Marker(String id, MarkerOptions options) {
		this.id = id;
		this.position = options.getPosition();
		this.alpha = options.l();
	}

	/** getId */
	public String a() {
		return id;
	}

	/** setAlpha */
	public void a(float alpha) {
		this.alpha = alpha;
	}

	public LatLng getPosition() {
		return position;
	}

	/** showInfoWindow */
	public void c() {
		infoWindowShown = true;
	}

	/** hideInfoWindow */
	public void d() {
		infoWindowShown = false;
	}
}
