/*
 * Hands its bytes to ff, and its override of b returns e.a's result for a literal.
 */
package com.google.android.gms.common;

final class ab
  extends ff
{
  ab(byte[] bytes)
  {
    super(bytes);
  }
  
  @Override
  protected byte[] b()
  {
    return e.a("");
  }
}
