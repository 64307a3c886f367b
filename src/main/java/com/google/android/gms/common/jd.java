/*
 * Holds static array a with one je and one jf, each built from e.a.
 */
package com.google.android.gms.common;

final class jd {
    static final e[] a = new e[]{
            new je(e.a("")), new jf(e.a(""))};
}
