/*
 * Holds one shared static e array, built once at class load, with an ll and an lm, each made from
 * e.a("").
 */
package com.google.android.gms.common;

final class lk {
    
    static final e[] a = {
        new ll(e.a("")),
        new lm(e.a(""))
    };
}
