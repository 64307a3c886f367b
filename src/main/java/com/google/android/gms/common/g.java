/*
 * Subclass of ff that passes its seed bytes to the superclass constructor and overrides b to
 * return e.a of an empty string.
 */
package com.google.android.gms.common;

final class g extends ff {
    g(byte[] seed) {
        super(seed);
    }

    @Override
    protected byte[] b() {
        return e.a("");
    }
}
