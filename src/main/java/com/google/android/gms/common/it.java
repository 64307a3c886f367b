/*
 * Passes its constructor bytes up to ff and overrides b to return an e.a result.
 */
package com.google.android.gms.common;

final class it extends ff {

	it(byte[] signatureBytes) {
		super(signatureBytes);
	}

	@Override
	protected byte[] b() {
		return e.a("");
	}
}
