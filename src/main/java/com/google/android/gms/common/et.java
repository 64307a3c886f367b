/*
 * Holds a fixed static array of two e instances, one eu and one ev.
 */
package com.google.android.gms.common;

final class et {

    static final e[] a = new e[]{
            new eu(e.a("")),
            new ev(e.a(""))
    };
}
