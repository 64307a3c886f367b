/*
 * Same shape as je and jf: bytes pass to ff, and b returns e.a's result.
 */
package com.google.android.gms.common;

final class jh extends ff {
    jh(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return e.a("");
    }
}
