package com.welderel;

import android.content.DialogInterface;

/**
 * Used by {@link SignInBaseProgressRunnable} to re-enable the
 * sign in button and cancel the request when the progress dialog is cancelled.
 */
class SignInBaseProgressCancelListener implements DialogInterface.OnCancelListener {
    final SignInBaseProgressRunnable signingInRunnable;

    SignInBaseProgressCancelListener(SignInBaseProgressRunnable progressRunnable) {
        this.signingInRunnable = progressRunnable;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Re-enables the button so the user can try again, then cancels the request that the
        // dialog stood for.
        signingInRunnable.fragment.signInButton.setEnabled(true);
        signingInRunnable.request.cancelRequest();
    }
}
