/*
 * Holds an ec and an ed in a two-element e array, built once at class load.
 */
package com.google.android.gms.common;

final class eb {
    static final e[] a;

    static {
        a = new e[]{new ec(e.a("")), new ed(e.a(""))};
    }
}
