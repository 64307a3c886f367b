/*
 * Builds a static array of two e objects once, when the class initializes.
 */
package com.google.android.gms.common;

final class ao {
    static final e[] a = new e[]{new ap(e.a("")), new aq(e.a(""))};
}
