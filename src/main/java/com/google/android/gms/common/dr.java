/*
 * Subclass of ff that passes its byte array to ff's constructor and overrides b() with a value
 * from e.a.
 */
package com.google.android.gms.common;

final class dr extends ff {

    dr(byte[] data) {
        super(data);
    }

    @Override
    protected byte[] b() {
        return e.a("");
    }
}
