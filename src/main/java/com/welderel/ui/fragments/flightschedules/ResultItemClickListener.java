/*
 * Row tap handler for the results list. It logs a page view, refreshes the fragment's titles, then
 * opens the detail activity with the cached response and the tapped position. The detail screen
 * therefore gets every result plus which one was chosen.
 */
package com.welderel.ui.fragments.flightschedules;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.welderel.LocalApplication;
import com.welderel.flightsearch.FlightSearchHelper;
import com.welderel.ui.activities.singlepane.FlightSchedulesDetailRootActivity;
import com.welderel.utils.PageTracker;

class ResultItemClickListener
        implements AdapterView.OnItemClickListener {
    final FlightSchedulesResultsFragment fragment;

    ResultItemClickListener(FlightSchedulesResultsFragment plugin) {
        fragment = plugin;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PageTracker.trackPage(fragment.getFragmentTag(),
                (LocalApplication) fragment.getActivity().getApplication(),
                "FlightSearchShowDetails");
        // Must run before the Bundle is filled, because the title and subtitle it sets are read
        // into the extras below.
        fragment.updateTitles();
        Bundle b = new Bundle();
        // Only the string returned by FlightSearchHelper.cacheResponse goes into the extras, not
        // the response object itself.
        b.putString("flights",
                FlightSearchHelper.cacheResponse(fragment.response));
        // The index is the row position as currently shown, after any sort has been applied.
        b.putInt("selected_index", position);
        b.putString("actionbar_title_key", fragment.title);
        b.putString("actionbar_subtitle_key", fragment.subtitle);
        b.putBoolean("actionbar_home_as_up_enabled", true);
        Intent intent = new Intent(fragment.getActivity(),
                FlightSchedulesDetailRootActivity.class);
        intent.putExtras(b);
        fragment.startActivity(intent);
    }
}
