package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Stand-in for Fabric, the kit loader that starts Crashlytics: it only remembers the kits started.
 */
public final class Fabric {
	private static Crashlytics[] kits = new Crashlytics[0];

	private Fabric() {
	}

	public static void with(Context context, Crashlytics... started) {
		kits = started.clone();
	}
}
