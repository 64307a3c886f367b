/*
 * Holds an ei and an ej in a two-element e array, built once at class load.
 */
package com.google.android.gms.common;

final class eh {
    static final e[] a;

    static {
        a = new e[]{new ei(e.a("")), new ej(e.a(""))};
    }
}
