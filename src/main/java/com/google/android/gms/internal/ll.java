/*
 * A Runnable that keeps its four constructor arguments. Its run passes the context, the target and
 * the request info's k field to a on the outer object's c field.
 */
package com.google.android.gms.internal;

import android.content.Context;

import com.google.android.gms.ads.internal.request.AdRequestInfoParcel;

final class ll
  implements Runnable
{
  final lf a;
  final Context b;
  final lq c;
  final AdRequestInfoParcel d;
  
  ll(lf outer, Context context, lq target, AdRequestInfoParcel requestInfo)
  {
    this.a = outer;
    this.b = context;
    this.c = target;
    this.d = requestInfo;
  }
  
  @Override
  public void run()
  {
    this.a.c.a(this.b, this.c, this.d.k);
  }
}
