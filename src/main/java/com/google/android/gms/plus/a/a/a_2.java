/*
 * Declares String methods e and f, a method g returning b, and boolean h.
 */
package com.google.android.gms.plus.a.a;

public abstract interface a_2
{
  public abstract String e();
  
  public abstract String f();
  
  public abstract b g();
  
  public abstract boolean h();
}
