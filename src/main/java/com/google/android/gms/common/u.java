/*
 * Passes the key bytes straight to ff, and overrides b to return e.a applied to a string literal.
 */
package com.google.android.gms.common;

final class u extends ff {
    u(final byte[] key) {
        super(key);
    }
    
    @Override
    protected byte[] b() {
        return e.a("");
    }
}
