/*
 * Feeds airport suggestions from a list that setAirports replaces, showing all of them at once.
 * The filter keeps the airports whose toString contains the trimmed text, ignoring case, and
 * publishResults puts that subset into items and refreshes the list.
 */
package com.welderel.ui;

import android.content.Context;
import android.widget.Filter;

import com.welderel.flightsearch.Airport;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggestion list over a fixed list of airports (those of the user's trips); typing keeps the
 * airports whose text contains what was typed.
 */
public class AirportListAdapter extends SuggestionAdapter<Airport> {

    private List<Airport> airports = new ArrayList<Airport>();

    private final Filter airportFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Null and blank input both become "", which every string contains, so all airports
            // are shown. For example, "  Lon " becomes "lon".
            String typed = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.US);
            List<Airport> found = new ArrayList<Airport>();
            for (Airport airport : airports) {
                if (airport.toString().toLowerCase(Locale.US).contains(typed)) {
                    found.add(airport);
                }
            }
            FilterResults results = new FilterResults();
            results.values = found;
            results.count = found.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            items = (List<Airport>) results.values;
            notifyDataSetChanged();
        }
    };

    public AirportListAdapter(Context context, String separator) {
        super(context, separator);
    }

    public void setAirports(List<Airport> airports) {
        // Null becomes an empty list. The given list itself is kept for filtering, while items
        // gets its own copy.
        this.airports = airports != null ? airports : new ArrayList<Airport>();
        items = new ArrayList<Airport>(this.airports);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return airportFilter;
    }
}
