/*
 * Subclass of ff that passes its byte array straight to ff's constructor and overrides b() to
 * return the result of e.a.
 */
package com.google.android.gms.common;

final class bq extends ff {
    bq(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return e.a("");
    }
}
