/*
 * Builds a two-element e array once, at class initialization, from a gj and a gk.
 */
package com.google.android.gms.common;

final class gi {
	static final e[] a;

	static {
		a = new e[] { new gj(
				e.a("")), new gk(
				e.a("")) };
	}
}
