/*
 * Holds two e entries, an ay and an az, built once at class initialization.
 */
package com.google.android.gms.common;

final class ax {
    static final e[] a = {
            new ay(e.a("")),
            new az(e.a(""))
    };
}
