/*
 * Holds one fd and one fe instance in a static array, built when the class initializes.
 */
package com.google.android.gms.common;

final class fc
{
    static final e[] a =
    {
        new fd(e.a("")),
        new fe(e.a(""))
    };
}
