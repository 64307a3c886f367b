/*
 * Callback through which the map web view reports a single tap; the result says whether the tap
 * was handled.
 */
package com.welderel.gms.maps.impl.web;

import android.view.View;

public interface MapClickListener {
	boolean onMapClick(View view);
}
