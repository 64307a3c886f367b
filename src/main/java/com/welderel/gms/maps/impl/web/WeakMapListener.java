/*
 * Relays marker events to the controller through a weak reference, so markers held by the app do
 * not keep the controller alive. After clear, or once the controller is collected, each event is
 * dropped. Each call passes this listener so the controller knows the source.
 */
package com.welderel.gms.maps.impl.web;

import java.lang.ref.WeakReference;

final class WeakMapListener implements MapMarkerListener {
	private final WeakReference<WebMapController> controllerRef;

	WeakMapListener(WebMapController controller) {
		controllerRef = new WeakReference<WebMapController>(controller);
	}

	void clear() {
		controllerRef.clear();
	}

	@Override
	public void onShowInfoWindow(MapMarker marker) {
		WebMapController controller = controllerRef.get();
		if(null != controller) {
			controller.centerOnMarker(this, marker);
		}
	}

	@Override
	public void onAlphaChange(MapMarker marker, float alpha) {
		WebMapController controller = controllerRef.get();
		if(null != controller) {
			controller.updateMarkerAlpha(this, marker, alpha);
		}
	}

	@Override
	public void onHideInfoWindow(MapMarker marker) {
		WebMapController controller = controllerRef.get();
		if(null != controller) {
			controller.onHideInfoWindow(this, marker);
		}
	}
}
