/*
 * Filter for TextItemAdapter that keeps the full item list separate from the filtered subset it
 * publishes. performFiltering runs on the Filter's worker thread and publishResults on the UI
 * thread, so the fields shared between them are volatile.
 */
package com.welderel.ui;

import android.widget.Filter;

import com.welderel.utils.DebugLog;
import com.welderel.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TextItemFilter extends Filter {
    final TextItemAdapter owner;
    /**
     * The unfiltered list that later passes filter. It is refreshed whenever the owner's list is
     * not the one this filter last published.
     */
    private volatile List<TextItem> allItems;
    /**
     * The list most recently pushed into the owner. It tells a filter result apart from a list set
     * through setItems.
     */
    private volatile List<TextItem> published;

    public TextItemFilter(TextItemAdapter owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = null;
        // A null constraint yields null results, which publishResults ignores.
        if (constraint != null) {
            String prefix = StringUtils.lowerCase(String.valueOf(constraint));

            results = new FilterResults();
            List<TextItem> filtered;
            List<TextItem> all = allItems;
            List<TextItem> current = owner.items;
            // If the owner's list is no longer the published one, setItems replaced it, so it
            // becomes the new full list.
            if (all == null || current != published) {
                all = current;
                allItems = all;
            }
            if (owner.filterEnabled) {
                int count = all.size();

                filtered = new ArrayList<TextItem>();

                for (int i = 0; i < count; i++) {
                    TextItem item = all.get(i);
                    String normalized = StringUtils.lowerCase(item.getText());
                    // Case-insensitive prefix test: "ne" matches "New York" but not "Kenya".
                    if (normalized.startsWith(prefix)) {
                        filtered.add(item);
                    }
                }
            } else {
                filtered = all;
            }

            results.count = filtered.size();
            results.values = filtered;
            DebugLog.logInfo(TextItemAdapter.TAG, prefix);
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        if (results != null) {
            // Matches replace the owner's list; later passes filter the full list kept here. Zero
            // matches keep the old items and invalidate the view.
            if (results.count > 0) {
                @SuppressWarnings("unchecked") List<TextItem> items = (List<TextItem>) results.values;
                published = items;
                owner.items = items;
                owner.notifyDataSetChanged();
            } else {
                owner.notifyDataSetInvalidated();
            }
            if (DebugLog.isInfoEnabled()) {
                DebugLog.logInfo(TextItemAdapter.TAG, String.valueOf(constraint));
            }
        }
    }
}
