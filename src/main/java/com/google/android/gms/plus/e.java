/*
 * Subclass of g whose a() returns 2 and whose factory a(...) returns a new d. Null options are
 * replaced by a default f. The PlusSession is built from settings.b().name, uv.a of settings.d(),
 * the options' b collection as a String array, an empty array, the app package name twice, null
 * and fresh PlusCommonExtras.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.w;
import com.google.android.gms.internal.uv;
import com.google.android.gms.plus.internal.PlusCommonExtras;
import com.google.android.gms.plus.internal.PlusSession;

final class e
  extends com.google.android.gms.common.api.g<com.google.android.gms.plus.internal.d, f>
{
  @Override
  public int a()
  {
    return 2;
  }
  
  @Override
  public com.google.android.gms.plus.internal.d a(Context context, Looper looper, w settings, f options, com.google.android.gms.common.api.q callbacks, com.google.android.gms.common.api.r failedListener)
  {
    f plusOptions = options == null ? new f() : options;
    return new com.google.android.gms.plus.internal.d(context, looper, settings, new PlusSession(settings.b().name, uv.a(settings.d()), plusOptions.b.toArray(new String[0]), new String[0], context.getPackageName(), context.getPackageName(), null, new PlusCommonExtras()), callbacks, failedListener);
  }
}
