/*
 * Passes its bytes to ff; b() returns bytes from e.a; eq's array holds one instance.
 */
package com.google.android.gms.common;

final class er extends ff {

    er(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return e.a("");
    }
}
