/*
 * Subclass of ff that passes its constructor bytes straight to ff; its b() override never reads
 * them.
 */
package com.google.android.gms.common;

final class lm extends ff {
    lm(byte[] bs) {
        super(bs);
    }

    @Override
    protected byte[] b() {
        return e.a("");
    }
}
