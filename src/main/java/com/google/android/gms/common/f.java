/*
 * Holds one g and one h instance in a static array, built when the class initializes.
 */
package com.google.android.gms.common;

final class f
{
    static final e[] a =
    {
        new g(e.a("")),
        new h(e.a(""))
    };
}
