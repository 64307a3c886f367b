/*
 * Hands its constructor bytes to ff, and b returns a fixed array from e.a.
 */
package com.google.android.gms.common;

final class ey extends ff
{
    ey(byte[] bytes)
    {
        super(bytes);
    }

    @Override
    protected byte[] b()
    {
        return e.a("");
    }
}
