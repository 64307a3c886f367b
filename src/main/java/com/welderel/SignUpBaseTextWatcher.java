package com.welderel;

/**
 * Clears the email field's error as soon as the user edits it.
 */
class SignUpBaseTextWatcher extends SignInTextWatcher {
    SignUpBaseTextWatcher(SignUpBaseFragment fragment) {
        super(fragment.emailField);
    }
}
