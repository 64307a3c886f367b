/*
 * Like ge: passes its seed bytes to ff and overrides b to return e.a of an empty string.
 */
package com.google.android.gms.common;

final class gg extends ff {
    gg(byte[] seed) {
        super(seed);
    }

    @Override
    protected byte[] b() {
        return e.a("");
    }
}
