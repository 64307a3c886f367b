/*
 * Subclass of ff that passes its byte array to ff's constructor; b() calls e.a again on every
 * invocation.
 */
package com.google.android.gms.common;

final class dw extends ff {

    dw(byte[] data) {
        super(data);
    }

    @Override
    protected byte[] b() {
        return e.a("");
    }
}
