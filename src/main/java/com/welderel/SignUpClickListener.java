/*
 * Click handler that forwards every click straight to SignUpActivity.attemptSignUp, with no checks
 * of its own.
 */
package com.welderel;

import android.view.View;

class SignUpClickListener implements View.OnClickListener {
    final SignUpActivity activity;

    SignUpClickListener(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.attemptSignUp();
    }
}
