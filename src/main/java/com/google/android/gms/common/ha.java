/*
 * Holds a shared static two-element array a of hb and hc instances, built once when the class
 * initializes.
 */
package com.google.android.gms.common;

final class ha {
  static final e[] a = {
    new hb(e.a("")),
    new hc(e.a(""))
  };
}
