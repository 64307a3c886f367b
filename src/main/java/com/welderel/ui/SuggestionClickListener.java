/*
 * Forwards a tap on an autocomplete dropdown row to the adapter's result callback, passing that
 * row's item. bindAutoComplete sets the callback.
 */
package com.welderel.ui;

import android.view.View;
import android.widget.AdapterView;

class SuggestionClickListener implements AdapterView.OnItemClickListener {
    final SuggestionAdapter owner;

    SuggestionClickListener(SuggestionAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.callback.onResult(parent.getItemAtPosition(position));
    }
}
