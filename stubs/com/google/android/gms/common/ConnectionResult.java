package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

/**
 * Stand-in for Google Play services' ConnectionResult (shrunk member names as the app calls them):
 * the outcome of a connection attempt, here always without a resolution.
 */
public final class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
	public static final int SERVICE_INVALID = 9;

	private final int errorCode;
	private final PendingIntent resolution;

	public ConnectionResult(int errorCode, PendingIntent resolution) {
		this.errorCode = errorCode;
		this.resolution = resolution;
	}

	/** hasResolution */
	public boolean a() {
		return resolution != null;
	}

	/** getErrorCode */
	public int c() {
		return errorCode;
	}

	/** getResolution */
	public PendingIntent d() {
		return resolution;
	}

	/** startResolutionForResult */
	public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		if (resolution != null) {
			activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
		}
	}
}
