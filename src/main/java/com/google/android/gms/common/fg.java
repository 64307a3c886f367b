/*
 * Holds one fh and one fi instance in a static array, built when the class initializes.
 */
package com.google.android.gms.common;

final class fg
{
    static final e[] a =
    {
        new fh(e.a("")),
        new fi(e.a(""))
    };
}
