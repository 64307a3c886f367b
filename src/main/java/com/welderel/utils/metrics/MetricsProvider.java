package com.welderel.utils.metrics;

import android.app.Activity;

/**
 * An Interface that all resource metrics must implement if DisplayMetrics is to be used
 * 
 *
 */
public interface MetricsProvider {
	
	/**
	 * Returns the screen metrics to use for the given activity.
	 */
	public Metrics getMetrics(Activity activity);

}
