/*
 * Turns a single tap on the map view into a call to the tap listener of the fragment's current
 * controller. It returns false, leaving the tap unconsumed, when there is no controller or no
 * listener.
 */
package com.welderel.gms.maps.impl.web;

import android.view.View;

import com.welderel.gms.maps.MapTapListener;

class MapClickHandler implements MapClickListener {
	final SupportWebMapFragment fragment;

	MapClickHandler(SupportWebMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onMapClick(View clicksource) {
		boolean ret = false;
		WebMapController c = fragment.getController();
		if (null != c) {
			MapTapListener listener = c.getClickListener();
			if (null != listener) {
				listener.onTap();
				ret = true;
			}
		}

		return ret;
	}
}
