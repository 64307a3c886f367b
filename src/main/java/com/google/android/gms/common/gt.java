/*
 * Holds one static array of two e instances, gu then gv, built at class initialization.
 */
package com.google.android.gms.common;

final class gt {
    static final e[] a = new e[]{new gu(e.a("")), new gv(e.a(""))};
}
