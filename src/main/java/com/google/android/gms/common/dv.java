/*
 * Holds the static two-element array a of type e, holding a dw (an ff subclass) and a dx, both
 * built from e.a output.
 */
package com.google.android.gms.common;

final class dv {

    static final e[] a = {
        new dw(e.a("")),
        new dx(e.a(""))
    };
}
