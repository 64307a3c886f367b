/*
 * Holds one shared static array, typed e, containing one lr and one ls instance.
 */
package com.google.android.gms.common;

final class lq {
    static final e[] a = new e[]{
            new lr(e.a("")),
            new ls(e.a(""))};
}
