/*
 * Reports a failed sign up on SignUpActivity. It hides the progress dialog and re-enables the sign
 * up button so another attempt can start, then shows message as an error.
 */
package com.welderel;

class SignUpErrorRunnable implements Runnable {
    final SignUpActivity activity;
    final String message;

    SignUpErrorRunnable(SignUpActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }


    @Override
    public void run() {
        activity.hideProgressDialog(); // close the progress dialog before displaying the error
        activity.signUpButton.setEnabled(true);
        activity.getBaseActivity().showErrorMessage(message, true);
    }
}
