/*
 * Fills a static e array once at class load with an aa and then an ab, each built from e.a output.
 */
package com.google.android.gms.common;

final class z {
    static final e[] a;
    
    static {
        a = new e[] {
                new aa(e.a("")),
                new ab(e.a(""))
        };
    }
}
