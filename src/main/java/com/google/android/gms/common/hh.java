/*
 * Subclass of ff passing its bytes upward; b returns e.a's result.
 */
package com.google.android.gms.common;

final class hh extends ff {
    hh(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return e.a("");
    }
}
