/*
 * A tap on a search result logs a FlightSearchShowDetails screen view, then opens
 * FlightSearchDetailsActivity as a fragment. The whole response goes through
 * FlightSearchHelper.cacheResponse and is stored as a string under flights. The tapped list
 * position is stored under selected_index.
 */
package com.welderel;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.welderel.flightsearch.FlightSearchHelper;

class FlightSearchResultItemClickListener implements AdapterView.OnItemClickListener {
    final FlightSearchResultActivity activity;

    FlightSearchResultItemClickListener(FlightSearchResultActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long ignoredId) {
        activity.getDelegate().trackScreen(activity.getLocalApp(), "FlightSearchShowDetails");

        Bundle args = new Bundle();
        args.putString("flights", FlightSearchHelper.cacheResponse(activity.response));
        args.putInt("selected_index", position);

        activity.getBaseActivity().openFragment(FlightSearchDetailsActivity.class, args);
    }
}
