package com.google.android.maps;

import android.app.Activity;

/**
 * Stand-in for Google Maps v1 (com.google.android.maps) MapActivity: the activity base a MapView needs.
 */
public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
