/*
 * Builds once, at class load, a one-element e array holding an hn.
 */
package com.google.android.gms.common;

final class hm
{
    static final e[] a;
    
    static {
        a = new e[] { new hn(e.a("")) };
    }
}
