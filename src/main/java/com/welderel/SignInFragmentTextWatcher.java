package com.welderel;

/**
 * Clears the email field's error as soon as the user edits it.
 */
class SignInFragmentTextWatcher extends SignInTextWatcher {
    SignInFragmentTextWatcher(SignInFragment fragment) {
        super(fragment.emailField);
    }
}
