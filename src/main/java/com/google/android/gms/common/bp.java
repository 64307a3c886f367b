/*
 * Keeps one static two-element array of e, holding a bq and a br, each constructed from an e.a
 * result.
 */
package com.google.android.gms.common;

final class bp {
    static final e[] a = new e[]{new bq(e.a("")), new br(e.a(""))};
}
