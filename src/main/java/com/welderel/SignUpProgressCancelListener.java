package com.welderel;

import android.content.DialogInterface;

/**
 * Used by {@link SignUpProgressRunnable} to re-enable the
 * sign up button and cancel the request when the progress dialog is cancelled.
 */
class SignUpProgressCancelListener implements DialogInterface.OnCancelListener {
    final SignUpProgressRunnable progressRunnable;

    SignUpProgressCancelListener(SignUpProgressRunnable progressRunnable) {
        this.progressRunnable = progressRunnable;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Re-enables the button so the user can try again, then cancels the request that the
        // dialog stood for.
        progressRunnable.activity.signUpButton.setEnabled(true);
        progressRunnable.request.cancelRequest();
    }
}
