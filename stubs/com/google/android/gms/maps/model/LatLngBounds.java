package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' LatLngBounds: the box between a south-west and a north-east corner.
 */
public final class LatLngBounds {
	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	/** getCenter */
	public LatLng b() {
		return new LatLng((southwest.latitude + northeast.latitude) / 2.0, (southwest.longitude + northeast.longitude) / 2.0);
	}
}
