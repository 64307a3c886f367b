/*
 * Passes its constructor bytes to ff; b returns separate bytes from e.a.
 */
package com.google.android.gms.common;

final class hp extends ff
{
    hp(final byte[] minSdkIdx) {
        super(minSdkIdx);
    }
    
    @Override
    protected byte[] b() {
        return e.a("");
    }
}
