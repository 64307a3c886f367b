/*
 * Passes its certificate bytes to the superclass constructor and overrides b to return the bytes
 * produced by e.a.
 */
package com.google.android.gms.common;

final class gy extends ff {
  gy(byte[] certificate) {
    super(certificate);
  }

  @Override
  protected byte[] b() {
    return e.a("");
  }
}
