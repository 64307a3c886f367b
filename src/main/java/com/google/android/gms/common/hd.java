/*
 * Holds a shared static two-element array a of he and hf instances, built once when the class
 * initializes.
 */
package com.google.android.gms.common;

final class hd {
  static final e[] a = {
    new he(e.a("")),
    new hf(e.a(""))
  };
}
