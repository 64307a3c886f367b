/*
 * Holds one ex and one ey instance in a static array, built when the class initializes.
 */
package com.google.android.gms.common;

final class ew
{
    static final e[] a =
    {
        new ex(e.a("")),
        new ey(e.a(""))
    };
}
