package com.welderel;

/**
 * Clears the email field's error as soon as the user edits it.
 */
class SignUpTextWatcher extends SignInTextWatcher {
    SignUpTextWatcher(SignUpActivity fragment) {
        super(fragment.emailField);
    }
}
