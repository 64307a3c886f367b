/*
 * Builds the web map's pins, camera targets and marker options. fromHue takes a drawable resource
 * id, which MapPin interprets.
 */
package com.welderel.gms.maps.impl.web;

import com.google.android.gms.maps.model.LatLng;
import com.welderel.gms.maps.BitmapDescriptor;
import com.welderel.gms.maps.CameraEvent;
import com.welderel.gms.maps.MapConfig;
import com.welderel.gms.maps.MarkerOptionsApi;
import com.welderel.utils.DataStreams;

public final class WebMapFactory implements MapConfig {
	
	@Override
	public BitmapDescriptor fromHue(int type) {
		return new MapPin(type);
	}

	@Override
	public CameraEvent newLatLng(LatLng center) {
		// Leaves zoom null, so only the position is set.
		return new ZoomedPosition(center);
	}

	@Override
	public CameraEvent newLatLngZoom(LatLng position, float zoom) {
		// Zoom passes through DataStreams.clampFloat with bounds 1 and 21 before it is stored.
		return new ZoomedPosition(position, DataStreams.clampFloat(1, zoom, 21));
	}
	
	@Override
	public MarkerOptionsApi newMarker() {
		return new MapMarkerOptions();
	}
}
