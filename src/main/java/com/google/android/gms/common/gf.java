/*
 * Holds a static two-element e array, built at class initialization, with a gg at index 0 and a gh
 * at index 1.
 */
package com.google.android.gms.common;

final class gf {
    static final e[] a = new e[]{new gg(e.a("")), new gh(e.a(""))};
}
