package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Google Play services' GoogleApiClient.OnConnectionFailedListener (shrunk name r).
 */
public interface r {
	/** onConnectionFailed */
	void a(ConnectionResult result);
}
