/*
 * Passes its constructor bytes to ff; the b override returns e.a("") each time instead of those
 * bytes.
 */
package com.google.android.gms.common;

final class ll extends ff {
    
	ll(byte[] bytes) {
		super(bytes);
	}

    @Override protected byte[] b() {
        return e.a("");
    }
}
