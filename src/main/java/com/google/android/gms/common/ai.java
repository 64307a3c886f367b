/*
 * Builds a static array of two e objects once, when the class initializes.
 */
package com.google.android.gms.common;

final class ai {
    static final e[] a = new e[]{new aj(e.a("")), new ak(e.a(""))};
}
