/*
 * Subclass of ff that passes its byte array straight to ff's constructor and overrides b() to
 * return the result of e.a.
 */
package com.google.android.gms.common;

final class bl extends ff {
    bl(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return e.a("");
    }
}
