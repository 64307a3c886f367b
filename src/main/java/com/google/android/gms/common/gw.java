/*
 * Holds one static array of three e instances, gx, gy then gz, built at class initialization.
 */
package com.google.android.gms.common;

final class gw {
    static final e[] a = new e[]{new gx(e.a("")), new gy(e.a("")), new gz(e.a(""))};
}
