/*
 * Holds a static two-element e array, a jm followed by a jn.
 */
package com.google.android.gms.common;

final class jl {

    static final e[] a = {
        new jm(e.a("")),
        new jn(e.a(""))
    };
}
