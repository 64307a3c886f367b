/*
 * Filters TwoLineItemAdapter's currency list by a case-insensitive prefix on either the primary or
 * the secondary text. Under the android Filter contract, performFiltering builds a new list from
 * the owner's originalItems off the UI thread. publishResults then swaps that list into the
 * owner's filteredItems on the UI thread. A null or empty prefix returns every original item.
 */
package com.welderel.ui;

import android.widget.Filter;

import com.galletix.currency.ConverterCurrency;

import java.util.ArrayList;
import java.util.List;

 class ItemFilter extends Filter
{
    final TwoLineItemAdapter owner;

    ItemFilter(TwoLineItemAdapter adapter)
    {
        owner = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence prefix)
    {
        String filterString = (prefix != null) ? prefix.toString() : null;

        FilterResults results = new FilterResults();

        // The first run seeds filteredItems with a copy of the originals, under the owner's lock.
        if (owner.filteredItems == null)
        {
            synchronized(owner.lock)
            {
                owner.filteredItems = new ArrayList<ConverterCurrency>(owner.originalItems);
            }
        }

        ArrayList<ConverterCurrency> filteredItems = new ArrayList<ConverterCurrency>();
        if (prefix != null)
        {
            int count = filterString.length();
            if (count != 0)
            {
                for (int i = 0; i < owner.originalItems.size(); i++)
                {
                    ConverterCurrency item = owner.originalItems.get(i);

                    // regionMatches compares the first count characters ignoring case, so eu
                    // matches EUR or Euro, and a text shorter than the prefix fails.
                    if (item.getPrimaryText().regionMatches(true, 0, filterString, 0, count) ||
                        item.getSecondaryText().regionMatches(true, 0, filterString, 0, count))
                    {
                        filteredItems.add(item);
                    }
                }
            }
            else
            {
                filteredItems.addAll(owner.originalItems);
            }
        }
        else
        {
            filteredItems.addAll(owner.originalItems);
        }

        results.values = filteredItems;
        results.count = filteredItems.size();

        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results)
    {
        if (results.values != null)
        {
            owner.filteredItems = (List<ConverterCurrency>) results.values;
            // Zero matches invalidate the list instead of reporting a change.
            if (results.count > 0)
            {
                owner.notifyDataSetChanged();
            }
            else
            {
                owner.notifyDataSetInvalidated();
            }
        }
    }
}
