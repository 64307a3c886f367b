/*
 * Holds an ef and an eg in a two-element e array, built once at class load.
 */
package com.google.android.gms.common;

final class ee {
    static final e[] a;

    static {
        a = new e[]{new ef(e.a("")), new eg(e.a(""))};
    }
}
