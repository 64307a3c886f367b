/*
 * Forwards a tap on a list row to the adapter's result callback, passing the row's item. The
 * callback must already be set, as bindSearchView does.
 */
package com.welderel.ui;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    final SuggestionAdapter owner;

    ListItemClickListener(SuggestionAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.callback.onResult(parent.getItemAtPosition(position));
    }
}
