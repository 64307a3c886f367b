/*
 * Hands its constructor bytes to ff, and b returns a fixed array from e.a.
 */
package com.google.android.gms.common;

final class fh extends ff
{
    fh(byte[] bytes)
    {
        super(bytes);
    }

    @Override
    protected byte[] b()
    {
        return e.a("");
    }
}
