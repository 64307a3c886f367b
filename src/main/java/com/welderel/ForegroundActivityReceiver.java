/*
 * Receiver that answers three broadcast queries for its ScreenDialogHelper owner. The foreground
 * query, only while enabled, and the existing query, always, get the class name of the host's
 * current fragment. The rate-us action is answered only when the owner closes a visible rate-us
 * dialog. Each answer sets RESULT_OK and aborts the broadcast, which in an ordered broadcast stops
 * later receivers.
 */
package com.welderel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welderel.base.BaseFragment;

class ForegroundActivityReceiver extends BroadcastReceiver {
  /**
   * Gates only the foreground query; the other two actions ignore this flag.
   */
  private boolean enabled = false;
  final ScreenDialogHelper owner;

  protected ForegroundActivityReceiver(ScreenDialogHelper owner, boolean enabled) {
    this.owner = owner;
    this.enabled = enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    final String action = intent.getAction();
    if ("com.welderel.current_app.broadcast.ui.FOREGROUND_ACTIVITY_QUERY".equals(action)) {
      if (isEnabled()) {
        BaseFragment fragment = owner.host.getFragment();
        // With no current fragment, no result is set and the broadcast continues to other
        // receivers.
        if (fragment != null) {
          setResultData(fragment.getClass().getName());
          setResultCode(Activity.RESULT_OK);
          abortBroadcast(); // prevent from resend the intent
        }
      }
    } else if ("com.welderel.current_app.broadcast.ui.EXISTING_ACTIVITY_QUERY".equals(action)) {
      BaseFragment fragment = owner.host.getFragment();
      if (fragment != null) {
        setResultData(fragment.getClass().getName());
        setResultCode(Activity.RESULT_OK);
        abortBroadcast(); // prevent from resend the intent
      }
    } else if ("com.welderel.current_app.broadcast.ui.SHOW_RATE_US_DIALOG".equals(action)) {
      if (owner.closeRateUsIfVisible(context)) {
        setResultCode(Activity.RESULT_OK);
        abortBroadcast(); // prevent from resend the intent
      }
    }

  }
}
