/*
 * Holds two e entries, a bk and a bl, built once at class initialization.
 */
package com.google.android.gms.common;

final class bj {
    static final e[] a = {
            new bk(e.a("")),
            new bl(e.a(""))
    };
}
