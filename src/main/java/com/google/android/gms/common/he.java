/*
 * Passes its certificate bytes to the superclass constructor and overrides b to return the bytes
 * produced by e.a.
 */
package com.google.android.gms.common;

final class he extends ff {
  he(byte[] certificate) {
    super(certificate);
  }

  @Override
  protected byte[] b() {
    return e.a("");
  }
}
