/*
 * Builds a static array of two e objects once, when the class initializes.
 */
package com.google.android.gms.common;

final class ar {
    static final e[] a = new e[]{new as(e.a("")), new at(e.a(""))};
}
