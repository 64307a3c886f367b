/*
 * Builds a static array of two e objects, an am and an an.
 */
package com.google.android.gms.common;

final class al {
    static final e[] a = new e[]{new am(e.a("")), new an(e.a(""))};
}
