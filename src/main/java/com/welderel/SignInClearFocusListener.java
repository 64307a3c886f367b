/*
 * Click handler that starts a sign-in attempt, then clears focus from the email and password
 * fields.
 */
package com.welderel;

import android.view.View;

class SignInClearFocusListener implements View.OnClickListener {

    final SignInActivity activity;

    SignInClearFocusListener(SignInActivity instance) {
        this.activity = instance;
    }

    @Override
    public void onClick(View v) {
        activity.attemptSignIn();
        activity.emailField.clearFocus();
        activity.passwordField.clearFocus();
    }

}
