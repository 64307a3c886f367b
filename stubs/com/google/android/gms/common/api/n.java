package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' GoogleApiClient (shrunk name n). Play services are missing on
 * this device, so the client never connects and makes no callback.
 */
public class n {
	n() {
	}

	/** connect */
	public void b() {
	}

	/** disconnect */
	public void c() {
	}

	/** isConnected */
	public boolean d() {
		return false;
	}

	/** isConnecting */
	public boolean e() {
		return false;
	}
}
