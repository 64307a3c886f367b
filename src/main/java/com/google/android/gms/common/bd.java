/*
 * Holds two e entries, a be and a bf, built once at class initialization.
 */
package com.google.android.gms.common;

final class bd {
    static final e[] a = {
            new be(e.a("")),
            new bf(e.a(""))
    };
}
