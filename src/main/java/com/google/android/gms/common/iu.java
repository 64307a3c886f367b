/*
 * Holds static array a with one iv and one iw, each built from e.a.
 */
package com.google.android.gms.common;

final class iu {
    static final e[] a = new e[]{
            new iv(e.a("")), new iw(e.a(""))};

}
