/*
 * Shows a map at zoom level 3 with one DayNightOverlay on it, built from the base context and this
 * activity's Handler.
 */
package com.welderel;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

import java.util.List;

public class DayNightMapActivity extends MapActivity {
	static final String LOG_TAG = DayNightMapActivity.class.getSimpleName();
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.map_view);
		MapView mapView = (MapView) findViewById(R.id.mapView);
		MapController controller = mapView.getController();
		controller.setZoom(3);
		// Any Throwable from building or adding the overlay is logged, so the map still shows
		// without the overlay.
		try {
			List<com.google.android.maps.Overlay> mapOverlays = mapView.getOverlays();
			mapOverlays.add(new DayNightOverlay(getBaseContext(), handler));
		} catch (Throwable e) {
			Log.e(LOG_TAG, "error building map", e);
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		// No route is drawn on this map, so this reports false.
		return false;
	}

}
