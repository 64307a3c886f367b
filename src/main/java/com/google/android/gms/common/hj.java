/*
 * Holds one static array of two e instances, built from hk and hl.
 */
package com.google.android.gms.common;

final class hj {
    static final e[] a = {new hk(e.a("")), new hl(e.a(""))};
}
