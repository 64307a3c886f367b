/*
 * Subclass of ff that hands its constructor bytes to ff and overrides b with e.a's result.
 */
package com.google.android.gms.common;

final class gr extends ff {
	gr(final byte[] data) {
		super(data);
	}

	@Override
	protected byte[] b() {
		return e.a("");
	}
}
