/*
 * Holds two e entries, a bh and a bi, built once at class initialization.
 */
package com.google.android.gms.common;

final class bg {
    static final e[] a = {
            new bh(e.a("")),
            new bi(e.a(""))
    };
}
