/*
 * Holds one fa and one fb instance in a static array, built when the class initializes.
 */
package com.google.android.gms.common;

final class ez
{
    static final e[] a =
    {
        new fa(e.a("")),
        new fb(e.a(""))
    };
}
