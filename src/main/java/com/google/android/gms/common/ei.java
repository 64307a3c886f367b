/*
 * Passes its bytes up to ff and returns bytes built by e.a from b().
 */
package com.google.android.gms.common;

final class ei extends ff {
    ei(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return e.a("");
    }
}
