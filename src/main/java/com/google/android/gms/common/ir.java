package com.google.android.gms.common;

final class ir {

    // Entries built from encoded byte strings.
    static final e[] a = {new is(e.a("")), new it(e.a(""))};


}
