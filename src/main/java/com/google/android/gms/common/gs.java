/*
 * Passes its constructor bytes to ff and overrides b() with a fixed e.a result.
 */
package com.google.android.gms.common;

final class gs extends ff {
    gs(byte[] b) {
        super(b);
    }

    @Override
    protected byte[] b() {
        return e.a("");
    }
}
