package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest (shrunk name b).
 */
public final class b {
	b() {
	}
}
