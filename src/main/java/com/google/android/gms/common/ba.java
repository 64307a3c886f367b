/*
 * Holds two e entries, a bb and a bc, built once at class initialization.
 */
package com.google.android.gms.common;

final class ba {
    static final e[] a = {
            new bb(e.a("")),
            new bc(e.a(""))
    };
}
