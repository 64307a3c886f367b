/*
 * Static array a holds one jh and one ji, built when jg is initialized.
 */
package com.google.android.gms.common;

final class jg {
    static final e[] a = new e[]{new jh(e.a("")), new ji(e.a(""))};
}
