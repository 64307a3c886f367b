/*
 * Hands its bytes to ff unchanged and overrides b to return e.a("").
 */
package com.google.android.gms.common;

final class jn extends ff {

    jn(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return e.a("");
    }
}
