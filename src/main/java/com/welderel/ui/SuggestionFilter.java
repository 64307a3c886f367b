package com.welderel.ui;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the suggestions for the typed text from the adapter's source (off the UI thread) and
 * hands them to the adapter. Empty text gives no suggestions.
 */
class SuggestionFilter extends Filter {
    final SuggestionAdapter owner;

    SuggestionFilter(SuggestionAdapter owner) {
        this.owner = owner;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        String text = SuggestionAdapter.normalizeWhitespace(constraint == null ? null : constraint.toString());
        List found = null;
        if (text.length() > 0 && owner.source != null) {
            owner.requestListener.onRequestStarted();
            found = owner.source.load(text);
        }
        if (found == null) {
            found = new ArrayList();
        }
        results.values = found;
        results.count = found.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        owner.requestListener.onRequestFinished();
        owner.items = (List) results.values;
        if (results.count > 0) {
            owner.notifyDataSetChanged();
        } else {
            owner.notifyDataSetInvalidated();
        }
    }
}
