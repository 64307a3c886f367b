/*
 * Passes the constructor's key bytes to ff unchanged, and b returns what e.a gives for a string
 * literal.
 */
package com.google.android.gms.common;

final class p extends ff {
    p(final byte[] key) {
        super(key);
    }
    
    @Override
    protected byte[] b() {
        return e.a("");
    }
}
