package com.google.android.gms.common.api;

import android.os.Bundle;

/**
 * Stand-in for Google Play services' GoogleApiClient.ConnectionCallbacks (shrunk name q).
 */
public interface q {
	/** onConnected */
	void a(Bundle connectionHint);

	/** onConnectionSuspended */
	void a(int cause);
}
