/*
 * Holds one static array of two e values, an ad and an ae, each built from e.a's bytes.
 */
package com.google.android.gms.common;

final class ac
{
  static final e[] a = { new ad(e.a("")), new ae(e.a("")) };
}
