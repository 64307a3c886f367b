/*
 * Holds a static one-element e array containing a single jp instance.
 */
package com.google.android.gms.common;

final class jo {

    static final e[] a = {
        new jp(e.a(""))
    };
}
