/*
 * Passes its constructor bytes to ff and overrides b() to return bytes built by e.a.
 */
package com.google.android.gms.common;

final class eo extends ff {

    eo(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return e.a("");
    }
}
