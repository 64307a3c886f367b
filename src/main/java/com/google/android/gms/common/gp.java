/*
 * Subclass of ff that hands its constructor bytes to ff and overrides b with e.a's result.
 */
package com.google.android.gms.common;

final class gp extends ff {
	gp(final byte[] data) {
		super(data);
	}

	@Override
	protected byte[] b() {
		return e.a("");
	}
}
