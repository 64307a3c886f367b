/*
 * Mirrors je: the constructor bytes go to ff, and b returns e.a's output.
 */
package com.google.android.gms.common;

final class jf extends ff {
    jf(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return e.a("");
    }
}
