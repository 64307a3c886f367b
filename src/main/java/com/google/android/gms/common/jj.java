/*
 * Holds a static one-element e array containing a single jk instance.
 */
package com.google.android.gms.common;

final class jj {

    static final e[] a = {
        new jk(e.a(""))
    };
}
