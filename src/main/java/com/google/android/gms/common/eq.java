/*
 * Holds a fixed static array of two e instances, one er and one es.
 */
package com.google.android.gms.common;

final class eq {

    static final e[] a = new e[]{
            new er(e.a("")),
            new es(e.a(""))
    };
}
