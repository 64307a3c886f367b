/*
 * Holds a static one-element e array, built when gd is first initialized, containing a ge.
 */
package com.google.android.gms.common;

final class gd {
    static final e[] a = new e[]{new ge(e.a(""))};
}
