/*
 * Receives the outcome of the Facebook login dialog for a BindWmAccountToFacebookActivity. On
 * completion it asks ServerUrlValidator for a message about the token's expiry time. A null
 * message lets the profile request go ahead; otherwise the cancel is tracked and the message is
 * shown later through InvalidExpirationRunnable. Both error callbacks log the throwable and report
 * a failed upgrade with the fb_login_error string, while cancel only tracks a screen event.
 */
package com.welderel;

import android.os.Bundle;
import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.welderel.utils.DebugLog;

class FacebookDialogListener implements Facebook.DialogListener {
    FacebookDialogListener(BindWmAccountToFacebookActivity activity) {
        this.activity = activity;
    }

    final BindWmAccountToFacebookActivity activity;

    @Override
    public void onCancel() {
        Log.d("base","5");
        activity.getDelegate().trackScreen(activity.getLocalApp(), "facebookConnectCancel");
    }

    @Override
    public void onComplete(final Bundle values) {
        String dateDiffMessage = ServerUrlValidator.getTokenExpirationMessage(activity.getActivity(), activity.facebook.getAccessExpires());
        if (dateDiffMessage == null) {
            Log.d("base","1");
            activity.requestFacebookProfile();
        } else {
            Log.d("base","2");
            activity.getDelegate().trackScreen(activity.getLocalApp(), "facebookConnectCancelInvalidExpiration");
            // Posted to the activity's handler, so the message is shown on that handler's thread
            // rather than inside this callback.
            activity.handler.post(new InvalidExpirationRunnable(this, dateDiffMessage));
        }
    }

    @Override
    public void onError(DialogError e) {
        DebugLog.logErrorThrowable(BindWmAccountToFacebookActivity.TAG, "onError", e);
        Log.d("base","4");
        activity.onFacebookUpgradeFailed("", activity.getString(R.string.fb_login_error));
    }

    @Override
    public void onFacebookError(FacebookError e) {
        DebugLog.logErrorThrowable(BindWmAccountToFacebookActivity.TAG, "onFacebookError", e);
        Log.d("base","3");
        activity.onFacebookUpgradeFailed("", activity.getString(R.string.fb_login_error));
    }
}
