/*
 * Passes the field's whole text to the adapter's filter after each edit. The before and during
 * callbacks are left empty because only the finished text is used.
 */
package com.welderel.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Filterable;
import android.widget.ListAdapter;

/**
 * Filters the dialog's list by the text typed into its filter field.
 */
class FilterTextWatcher implements TextWatcher {
    final AutoCompleteDialog dialog;
    final ListAdapter adapter;

    FilterTextWatcher(AutoCompleteDialog dialog, ListAdapter adapter) {
        this.dialog = dialog;
        this.adapter = adapter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Adapters that can't filter are left as they are. Filter.filter does its work off the UI
        // thread and publishes the result later.
        if (adapter instanceof Filterable) {
            ((Filterable) adapter).getFilter().filter(s.toString());
        }
    }
}
