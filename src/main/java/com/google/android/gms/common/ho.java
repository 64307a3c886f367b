/*
 * Fills a static e array once at class load with an hp, then an hq.
 */
package com.google.android.gms.common;

final class ho {
    static final e[] a;
    
    static {
        a = new e[] { new hp(e.a("")), new hq(e.a("")) };
    }
}
