package com.google.android.gms.common;

final class io_2 {

    // Entries built from encoded byte strings.
    static final e[] a = {new ip(e.a("")), new iq(e.a(""))};


}
