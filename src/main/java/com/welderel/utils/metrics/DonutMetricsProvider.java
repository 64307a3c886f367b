/*
 * Reads the live metrics of the activity's default display into a new DisplayMetrics. It then
 * copies those seven fields into a Metrics object, whose fields are final, in the order its
 * constructor takes them.
 */
package com.welderel.utils.metrics;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Android Donut actual metrics provider
 * 
 *
 */
public class DonutMetricsProvider implements MetricsProvider {
	
	@Override
	public Metrics getMetrics(Activity activity) {
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
						
		Metrics metrics = new Metrics(
				displayMetrics.density, 
				displayMetrics.densityDpi, 
				displayMetrics.heightPixels, 
				displayMetrics.scaledDensity, 
				displayMetrics.widthPixels, 
				displayMetrics.xdpi, 
				displayMetrics.ydpi);
		
		return metrics;
	}

}
