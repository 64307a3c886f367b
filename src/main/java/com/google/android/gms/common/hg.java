/*
 * Holds one static array of two e instances, built from hh and hi.
 */
package com.google.android.gms.common;

final class hg {
    static final e[] a = {new hh(e.a("")), new hi(e.a(""))};
}
