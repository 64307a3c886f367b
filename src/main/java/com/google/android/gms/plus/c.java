/*
 * Declares one deprecated method a that maps an n client to an a_2.
 */
package com.google.android.gms.plus;

public abstract interface c
{
  @Deprecated
  public abstract com.google.android.gms.plus.a.a.a_2 a(com.google.android.gms.common.api.n client);
}
