package com.welderel.utils.metrics;

import android.app.Activity;
import android.os.Build;

/**
 * Main DisplayMetrics module begin point (static)
 * 
 * Retrieves the application metrics to be used through out all application 
 * 
 *
 */
public class MetricsManager {
	
	
	public static Metrics getMetrics(Activity activity) {
				
		MetricsProvider provider;
		
		int sdkVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
		
		// Cupcake and older get the fixed values; later versions read the real display. A new
		// provider is made on every call, and nothing is cached.
		if (sdkVersion <= Build.VERSION_CODES.CUPCAKE)
			provider = new CupcakeMetricsProvider();
		else
			provider = new DonutMetricsProvider();
		
		return provider.getMetrics(activity);
	}

}
