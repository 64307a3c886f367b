package com.welderel;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Clears the email field's error as soon as the user edits it. The other sign-in and sign-up
 * screens' watchers pass their own email field.
 */
class SignInTextWatcher implements TextWatcher {
    final EditText emailField;

    SignInTextWatcher(SignInActivity fragment) {
        this(fragment.emailField);
    }

    SignInTextWatcher(EditText emailField) {
        this.emailField = emailField;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        emailField.setError(null);
    }
}
