/*
 * Filters a LocationAdapter's full list by a case-insensitive substring match on city name and
 * publishes the matches as the adapter's visible list.
 */
package com.welderel.ui;

import android.widget.Filter;

import com.galletix.schemas.itinerary.Location;

import java.util.ArrayList;
import java.util.List;

class LocationFilter extends Filter {
	final LocationAdapter adapter;

	LocationFilter(LocationAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults results = new FilterResults();
		// An empty or null constraint restores the full list itself, not a copy.
		if(constraint == null || constraint.length() == 0) {
			results.values = adapter.allLocations;
			results.count = adapter.allLocations.size();
		} else {
			List<Location> vals = new ArrayList<Location>();
			// The constraint and each city are lower-cased in the default locale; every city in
			// the full list must be non-null.
			String lowerCaseConstraint = constraint.toString().toLowerCase();
			for(int i = 0; i < adapter.allLocations.size(); i++) {
				if(adapter.allLocations.get(i).getCity().toLowerCase().contains(lowerCaseConstraint)) {
					vals.add(adapter.allLocations.get(i));
				}
			}
			results.values = vals;
			results.count = vals.size();
		}
		return results;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// Filter runs this on the UI thread, after performFiltering has run on a worker thread.
		adapter.visibleLocations = (List<Location>) results.values;
		adapter.notifyDataSetChanged();
	}
}
