package com.welderel.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the adapter's query in step with the text field and filters the suggestions by it.
 */
class QueryTextWatcher implements TextWatcher {
    final SuggestionAdapter owner;

    QueryTextWatcher(SuggestionAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.query = s.toString();
        owner.getFilter().filter(owner.query);
    }
}
