/*
 * Tracks SigningUp and shows SignUpActivity's progress dialog with the please_wait title and
 * signing_up text. The cancel listener built from this runnable re-enables the sign up button and
 * cancels the held request.
 */
package com.welderel;

import android.content.DialogInterface;

import com.welderel.money.RegistrationRequest;

/**
 * Shows the sign up progress dialog.
 */
class SignUpProgressRunnable implements Runnable {
    final SignUpActivity activity;
    final RegistrationRequest request;

    SignUpProgressRunnable(final SignUpActivity activity, final RegistrationRequest request) {
        this.activity = activity;
        this.request = request;
    }


    @Override
    public void run() {
        activity.getDelegate().trackScreen(activity.getLocalApp(), "SigningUp");

        String title = activity.getString(R.string.please_wait);
        String message = activity.getString(R.string.signing_up);
        DialogInterface.OnCancelListener onCancel = new SignUpProgressCancelListener(this);
        activity.showProgressDialog(title, message, onCancel);
    }
}
