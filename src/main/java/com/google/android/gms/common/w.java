/*
 * Fills a static e array once at class load with an x and then a y, each built from e.a output.
 */
package com.google.android.gms.common;

final class w {
    static final e[] a;
    
    static {
        a = new e[] {
                new x(e.a("")),
                new y(e.a(""))
        };
    }
}
