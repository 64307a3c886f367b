/*
 * Builds a two-element e array once, at class initialization, from a gm and a gn.
 */
package com.google.android.gms.common;

final class gl {
	static final e[] a;

	static {
		a = new e[] { new gm(
				e.a("")),
				new gn(e.a("")) };
	}
}
