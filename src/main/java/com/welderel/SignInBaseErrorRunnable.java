/*
 * Handles a failed sign in on a SignInBaseFragment. It removes the stored password and hides the
 * root activity's progress indicator before showing message as an error.
 */
package com.welderel;

/**
 * Clears the stored password and shows a sign in error.
 */
class SignInBaseErrorRunnable implements Runnable {
    final SignInBaseFragment fragment;
    final String message;

    SignInBaseErrorRunnable(final SignInBaseFragment fragment, final String message) {
        this.fragment = fragment;
        this.message = message;
    }


    @Override
    public void run() {
        AppSettings.getInstance(AppContext.getContext()).clearPassword();
        fragment.getRootActivity().hideProgress();
        fragment.getRootActivity().showErrorMessage(message, true);
    }
}
