package com.welderel;

import android.content.DialogInterface;

/**
 * Used by {@link SignInProgressRunnable} to re-enable the
 * sign in button and cancel the request when the progress dialog is cancelled.
 */
class SignInProgressCancelListener implements DialogInterface.OnCancelListener {
    final SignInProgressRunnable progressRunnable;

    SignInProgressCancelListener(SignInProgressRunnable progressRunnable) {
        this.progressRunnable = progressRunnable;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Re-enables the button so the user can try again, then cancels the request that the
        // dialog stood for.
        progressRunnable.activity.signInButton.setEnabled(true);
        progressRunnable.request.cancelRequest();
    }
}
