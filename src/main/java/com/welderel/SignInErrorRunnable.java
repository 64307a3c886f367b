/*
 * Handles a failed sign in on SignInActivity. It clears the stored password and hides the
 * activity's progress dialog before the base activity shows message as an error.
 */
package com.welderel;

/**
 * Clears the stored password and shows a sign in error.
 */
class SignInErrorRunnable implements Runnable {
    final SignInActivity activity;
    final String message;

    SignInErrorRunnable(final SignInActivity activity, final String message) {
        this.activity = activity;
        this.message = message;
    }


    @Override
    public void run() {
        AppSettings.getInstance(AppContext.getContext()).clearPassword();
        activity.hideProgressDialog();
        activity.getBaseActivity().showErrorMessage(message, true);
    }
}
