/*
 * Wraps a byte array by passing it to ff; the b override ignores those bytes and returns e.a("")
 * on each call.
 */
package com.google.android.gms.common;

final class li extends ff {
   
	li(byte[] bytes) {
		super(bytes);
	}

    @Override protected byte[] b() {
        return e.a("");
    }
   
}
