package com.google.android.gms.plus.a.a;

/**
 * Stand-in for Google Play services' Person.Image (shrunk name b).
 */
public interface b {
	/** getUrl */
	String e();
}
