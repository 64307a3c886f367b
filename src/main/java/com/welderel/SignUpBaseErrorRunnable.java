/*
 * Reports a failed sign up on SignUpBaseFragment. It hides progress and re-enables the sign up
 * button so another attempt can start, then shows message as an error.
 */
package com.welderel;

class SignUpBaseErrorRunnable implements Runnable {
    final SignUpBaseFragment fragment;
    final String message;

    SignUpBaseErrorRunnable(SignUpBaseFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }


    @Override
    public void run() {
        fragment.getRootActivity().hideProgress(); // close the progress dialog before displaying the error
        fragment.signUpButton.setEnabled(true);
        fragment.getRootActivity().showErrorMessage(message, true);
    }
}
