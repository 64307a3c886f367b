/*
 * Stored in af's array as an e; it passes its bytes to ff, and b returns e.a's result for a
 * literal.
 */
package com.google.android.gms.common;

final class ag
  extends ff
{
  ag(byte[] bytes)
  {
    super(bytes);
  }
  
  @Override
  protected byte[] b()
  {
    return e.a("");
  }
}
