package com.welderel;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Clears the email field's error as soon as the user edits it.
 */
class SignUpBaseTextWatcher implements TextWatcher {
    final SignUpBaseFragment fragment;

    SignUpBaseTextWatcher(SignUpBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.emailField.setError(null);
    }
}
