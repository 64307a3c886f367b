/*
 * Passes TripSummary rows to TripsAdapter as Objects and casts them back in getTrip.
 */
package com.welderel.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * TripsAdapter over trip rows only.
 */
public class TripsListAdapter extends TripsAdapter {

    public TripsListAdapter(Context context, List<TripSummary> trips) {
        // The trips are copied into a new list, so later changes to the caller's list don't reach
        // the adapter.
        super(context, new ArrayList<Object>(trips));
    }

    public TripSummary getTrip(int position) {
        return (TripSummary) getItem(position);
    }

    public void selectPosition(int position) {
        setSelectedPosition(position);
    }
}
