/*
 * Supplies one fixed set of screen metrics and ignores the activity it is given: 320 by 480
 * pixels, density 1, 160 dpi, and 240 dpi on each axis.
 */
package com.welderel.utils.metrics;

import android.app.Activity;

public class CupcakeMetricsProvider implements MetricsProvider {
	
	@Override
	public Metrics getMetrics(Activity activity) {
		
		final float density = 1;
		final int densityDpi = 160;
		final int heightPixels = 480;
		final float scaledDensity = 1;
		final int widthPixels = 320;
		final float xdpi = 240;
		final float ydpi = 240;
		
		return new Metrics(density, densityDpi, heightPixels, scaledDensity, widthPixels, xdpi, ydpi);
	}

}
