/*
 * Builds a two-entry e array, an r and then an s, once when the class initializes.
 */
package com.google.android.gms.common;

final class q {
    static final e[] a;
    
    static {
        a = new e[] {
                new r(e.a("")),
                new s(e.a(""))
        };
    }
}
