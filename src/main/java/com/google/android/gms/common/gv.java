/*
 * Passes its constructor bytes to ff and overrides b() with a fixed e.a result.
 */
package com.google.android.gms.common;

final class gv extends ff {
    gv(byte[] b) {
        super(b);
    }

    @Override
    protected byte[] b() {
        return e.a("");
    }
}
