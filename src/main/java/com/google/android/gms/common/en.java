/*
 * Holds an eo and an ep in a two-element e array, built once at class load.
 */
package com.google.android.gms.common;

final class en {
    static final e[] a;

    static {
        a = new e[]{new eo(e.a("")), new ep(e.a(""))};
    }
}
