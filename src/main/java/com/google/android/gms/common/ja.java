/*
 * Holds static array a with one jb and one jc, each built from e.a.
 */
package com.google.android.gms.common;

final class ja {
	static final e[] a = {new jb(e.a("")), new jc(e.a(""))};
}
