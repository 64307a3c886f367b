/*
 * Mirrors g: the seed goes to ff's constructor, and b returns e.a of an empty string.
 */
package com.google.android.gms.common;

final class ge extends ff {
    ge(byte[] seed) {
        super(seed);
    }

    @Override
    protected byte[] b() {
        return e.a("");
    }
}
