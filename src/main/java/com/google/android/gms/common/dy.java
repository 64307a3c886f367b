/*
 * Holds a dz and an ea in a two-element e array, built once when the class loads.
 */
package com.google.android.gms.common;

final class dy {
    static final e[] a;

    static {
        a = new e[]{new dz(e.a("")), new ea(e.a(""))};
    }
}
