/*
 * Holds one shared static array, typed e, containing one lo and one lp instance.
 */
package com.google.android.gms.common;

final class ln {
    static final e[] a = new e[]{
            new lo(e.a("")),
            new lp(e.a(""))};
}
