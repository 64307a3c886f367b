/*
 * Builds a two-element e array once, at class initialization, from a gr and a gs.
 */
package com.google.android.gms.common;

final class gq {
	static final e[] a;

	static {
		a = new e[] { new gr(
				e.a("")),
				new gs(e.a("")) };
	}
}
