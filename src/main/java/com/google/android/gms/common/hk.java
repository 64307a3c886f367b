/*
 * Passes its constructor bytes to ff and overrides b to return the bytes produced by e.a.
 */
package com.google.android.gms.common;

final class hk extends ff
{
    hk(final byte[] shareBecauseFallThrough) {
        super(shareBecauseFallThrough);
    }
    
    @Override
    protected byte[] b() {
        return e.a("");
    }
}
