/*
 * Holds static array a with one iy and one iz, each built from e.a.
 */
package com.google.android.gms.common;

final class ix {
	static final e[] a = new e[]{
			new iy(e.a("")), new iz(e.a(""))};

}
