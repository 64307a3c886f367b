/*
 * Passes its constructor bytes to ff; b supplies separate bytes from e.a.
 */
package com.google.android.gms.common;

final class hl extends ff
{
    hl(final byte[] defaultAlignment) {
        super(defaultAlignment);
    }
    
    @Override
    protected byte[] b() {
        return e.a("");
    }
}
