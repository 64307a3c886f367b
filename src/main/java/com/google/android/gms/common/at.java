/*
 * Passes its byte array to ff, and b returns e.a of a string literal.
 */
package com.google.android.gms.common;

final class at extends ff {
    at(byte[] blob) {
        super(blob);
    }

    @Override
    protected byte[] b() {
        return e.a("");
    }
}
