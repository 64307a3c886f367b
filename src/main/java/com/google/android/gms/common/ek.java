/*
 * Holds an el and an em in a two-element e array, built once at class load.
 */
package com.google.android.gms.common;

final class ek {
    static final e[] a;

    static {
        a = new e[]{new el(e.a("")), new em(e.a(""))};
    }
}
