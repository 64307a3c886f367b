package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest.Builder (shrunk name c).
 */
public final class c {
	/** build */
	public b a() {
		return new b();
	}
}
