/*
 * Passes its constructor bytes to ff, and b returns what e.a gives for a literal.
 */
package com.google.android.gms.common;

final class aa
  extends ff
{
  aa(byte[] bytes)
  {
    super(bytes);
  }
  
  @Override
  protected byte[] b()
  {
    return e.a("");
  }
}
