/*
 * Connects a SearchView to the adapter: each text change stores the query and runs the adapter's
 * filter on it.
 */
package com.welderel.ui;

import android.support.v7.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    final SuggestionAdapter owner;

    SearchQueryListener(SuggestionAdapter owner) {
        this.owner = owner;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false lets the SearchView handle submission itself.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        owner.query = s;
        owner.getFilter().filter(s);
        return true;
    }
}
