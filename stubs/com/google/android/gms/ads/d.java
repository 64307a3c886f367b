package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdSize (shrunk name d); a is the 320x50 banner.
 */
public final class d {
	public static final d a = new d(320, 50);

	private final int width;
	private final int height;

	private d(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
