package com.welderel.utils.metrics;

/**
 * holder for the output provided by existing / virtual (cupcake) metric providers
 * 
 *
 */
public class Metrics {
		
	/**
	 * A scaling factor for density independent pixels, as specified by DisplayMetrics.density.
	 */	
	public final float 	density;
	
	/**
	 * The absolute screen density expressed as dots-per-inch, as specified by DisplayMetrics.densityDpi.
	 */
	public final int 	densityDpi;
	
	/**
	 * The absolute height of the screen, in pixels, as specified by DisplayMetrics.heightPixels.
	 */
	public final int 	heightPixels;
	
	/**
	 * A scaling factor for fonts displayed on the display, as specified by DisplayMetrics.scaledDensity.
	 */
	public final float 	scaledDensity;
	
	/**
	 * The absolute width of the screen, in pixels, as specified by DisplayMetrics.widthPixels.
	 */
	public final int 	widthPixels;
	
	/**
	 * The exact physical pixels per inch of the screen in the X dimension, as specified by DisplayMetrics.xdpi.
	 */
	public final float 	xdpi;
	
	/**
	 * The exact physical pixels per inch of the screen in the Y dimension, as specified by DisplayMetrics.ydpi.
	 */
	public final float 	ydpi;
	
	/**
	 * Screen metrics instance constructor containing all the data.
	 */
	public Metrics(
			float 	density, 
			int 	densityDpi, 
			int 	heightPixels, 
			float 	scaledDensity, 
			int 	widthPixels,
			float 	xdpi, 
			float 	ydpi	) {
		
		// Every field is final and set only here, so an instance never changes after it is built.
		// Values are stored as given, with no range checks.
		this.density		= density;
		this.densityDpi		= densityDpi;
		this.heightPixels 	= heightPixels;
		this.scaledDensity	= scaledDensity;
		this.widthPixels	= widthPixels;
		this.xdpi			= xdpi;
		this.ydpi			= ydpi;
	}
	
	/**
	 * Lists every field by name, in the same order as the constructor parameters.
	 */
	@Override
	public String toString() {
		
		return "Metrics [density=" + density + ", densityDpi=" + densityDpi
				+ ", heightPixels=" + heightPixels + ", scaledDensity="
				+ scaledDensity + ", widthPixels=" + widthPixels + ", xdpi="
				+ xdpi + ", ydpi=" + ydpi + "]";
	}
}
