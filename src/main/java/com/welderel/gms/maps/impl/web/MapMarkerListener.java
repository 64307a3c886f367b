/*
 * Receives a MapMarker's requests to show or hide its info window or change its alpha.
 */
package com.welderel.gms.maps.impl.web;

interface MapMarkerListener {

	void onHideInfoWindow(MapMarker marker);

	void onShowInfoWindow(MapMarker marker);

	void onAlphaChange(MapMarker marker, float alpha);
}
