/*
 * Builds a two-entry e array once at class initialization: a u at index 0 and a v at index 1.
 */
package com.google.android.gms.common;

final class t {
    static final e[] a;
    
    static {
        a = new e[] {
                new u(e.a("")),
                new v(e.a(""))
        };
    }
}
