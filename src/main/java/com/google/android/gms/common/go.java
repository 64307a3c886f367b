/*
 * Builds a one-element e array once, at class initialization, holding a single gp.
 */
package com.google.android.gms.common;

final class go {
	static final e[] a;

	static {
		a = new e[] { new gp(
				e.a("")), };
	}
}
