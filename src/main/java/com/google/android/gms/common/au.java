/*
 * Holds two e entries, an av and an aw, built once at class initialization.
 */
package com.google.android.gms.common;

final class au {
    static final e[] a = {
            new av(e.a("")),
            new aw(e.a(""))
    };
}
