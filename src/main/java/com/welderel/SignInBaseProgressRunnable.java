/*
 * Records a SigningIn page view for the root activity, then shows a progress dialog with the
 * please_wait title and the loging_in_msg text. The cancel listener it passes points back at this
 * runnable. Cancelling the dialog therefore re-enables the fragment's sign in button and cancels
 * the RegistrationRequest held here.
 */
package com.welderel;

import android.content.DialogInterface;

import com.welderel.money.RegistrationRequest;
import com.welderel.utils.PageTracker;

/**
 * Shows the sign in progress dialog.
 */
class SignInBaseProgressRunnable implements Runnable
{
    final SignInBaseFragment fragment;
    final RegistrationRequest request;

    SignInBaseProgressRunnable(final SignInBaseFragment fragment, final RegistrationRequest request) {
        this.fragment = fragment;
        this.request = request;
    }

    @Override
    public void run() {
        PageTracker.trackPage(fragment.getRootActivity().getClass().getSimpleName(),
                (LocalApplication) fragment.getRootActivity().getApplication(), "SigningIn");

        DialogInterface.OnCancelListener onCancel = new SignInBaseProgressCancelListener(this);
        String title = fragment.getString(R.string.please_wait);
        String message = fragment.getString(R.string.loging_in_msg);
        fragment.getRootActivity().showProgress(title, message, onCancel, true, Boolean.valueOf(false));
    }
}
