/*
 * Holds one static array of two e values, an ag and an ah, each built from e.a's bytes.
 */
package com.google.android.gms.common;

final class af
{
  static final e[] a = { new ag(e.a("")), new ah(e.a("")) };
}
