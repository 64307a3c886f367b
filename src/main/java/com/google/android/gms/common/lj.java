/*
 * Passes its constructor bytes only to ff; b returns a fresh e.a("") result on each call rather
 * than the stored bytes.
 */
package com.google.android.gms.common;

final class lj extends ff {
   
	lj(byte[] bytes) {
		super(bytes);
	}

    @Override protected byte[] b() {
        return e.a("");
    }
}
