package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Stand-in for Google Play services' GoogleApiClient.Builder (shrunk name o). The client it builds
 * never connects, so the APIs, scopes and callbacks given are not kept.
 */
public final class o {
	public o(Context context) {
	}

	/** addApi */
	public o a(a api) {
		return this;
	}

	/** addScope */
	public o a(Scope scope) {
		return this;
	}

	/** addConnectionCallbacks */
	public o a(q callback) {
		return this;
	}

	/** addOnConnectionFailedListener */
	public o a(r listener) {
		return this;
	}

	/** build */
	public n b() {
		return new n();
	}
}
