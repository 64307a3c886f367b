/*
 * Immutable snapshot of display values: each field is final and set once from the constructor
 * argument of the same name.
 */
package com.welderel.utils.display;

/**
 * Display values of an activity, named as in DisplayMetrics.
 */
public class DisplayInfo {

	/**
	 * Logical density factor, for example 2.0 on a 320 dpi screen measured against the 160 dpi
	 * baseline.
	 */
	public final float density;
	public final int densityDpi;
	public final int heightPixels;
	public final float scaledDensity;
	public final int widthPixels;
	public final float xdpi;
	public final float ydpi;

	public DisplayInfo(float density, int densityDpi, int heightPixels, float scaledDensity, int widthPixels, float xdpi, float ydpi) {
		this.density = density;
		this.densityDpi = densityDpi;
		this.heightPixels = heightPixels;
		this.scaledDensity = scaledDensity;
		this.widthPixels = widthPixels;
		this.xdpi = xdpi;
		this.ydpi = ydpi;
	}
}
