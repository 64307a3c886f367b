/*
 * Hands its constructor bytes to ff and overrides b to return what e.a yields.
 */
package com.google.android.gms.common;

final class je extends ff {
    je(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return e.a("");
    }
}
