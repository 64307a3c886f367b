/*
 * Subclass of ff that hands its constructor bytes to ff and overrides b.
 */
package com.google.android.gms.common;

final class hf extends ff {
    hf(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return e.a("");
    }
}
