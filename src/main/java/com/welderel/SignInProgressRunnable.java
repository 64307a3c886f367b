/*
 * Tracks SigningIn through the activity's delegate and shows the activity's progress dialog with
 * the please_wait title and loging_in_msg text. Its cancel listener reads this runnable's activity
 * and request. Cancelling therefore re-enables the sign in button and cancels the request.
 */
package com.welderel;

import android.content.DialogInterface;

import com.welderel.money.RegistrationRequest;

/**
 * Shows the sign in progress dialog.
 */
class SignInProgressRunnable implements Runnable
{
    final SignInActivity activity;
    final RegistrationRequest request;

    SignInProgressRunnable(final SignInActivity activity, final RegistrationRequest request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void run() {
        activity.getDelegate().trackScreen(activity.getLocalApp(), "SigningIn");

        DialogInterface.OnCancelListener onCancel = new SignInProgressCancelListener(this);
        String title = activity.getString(R.string.please_wait);
        String message = activity.getString(R.string.loging_in_msg);
        activity.showProgressDialog(title, message, onCancel, Boolean.valueOf(true), false);
    }
}
