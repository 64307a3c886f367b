package com.google.ads;

/**
 * Stand-in for the old AdMob SDK's AdSize (shrunk field b is the 320x50 banner).
 */
public final class AdSize {
	public static final AdSize b = new AdSize(320, 50);

	private final int width;
	private final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
