/*
 * Click handler that runs the fragment's sign in attempt first and only afterwards clears focus
 * from the email and password fields.
 */
package com.welderel;

import android.view.View;

class SignInFragmentClearFocusListener implements View.OnClickListener {
    final SignInFragment fragment;

    SignInFragmentClearFocusListener(SignInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.attemptSignIn();
        fragment.emailField.clearFocus();
        fragment.passwordField.clearFocus();
    }
}
