/*
 * Keeps one static two-element array of e, holding a bn and a bo, each constructed from an e.a
 * result.
 */
package com.google.android.gms.common;

final class bm {
    static final e[] a = new e[]{new bn(e.a("")), new bo(e.a(""))};
}
