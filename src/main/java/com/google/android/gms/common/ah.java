/*
 * Hands its constructor bytes to ff and overrides b to return e.a("").
 */
package com.google.android.gms.common;

final class ah extends ff {
    ah(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return e.a("");
    }
}
