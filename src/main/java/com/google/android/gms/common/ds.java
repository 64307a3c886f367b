/*
 * Holds the static two-element array a of type e, holding one dt and one du, each built from e.a
 * output.
 */
package com.google.android.gms.common;

final class ds {

    static final e[] a = {
        new dt(e.a("")),
        new du(e.a(""))
    };
}
