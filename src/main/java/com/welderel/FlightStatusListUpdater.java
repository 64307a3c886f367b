/*
 * Shows loaded flight status results once loading ends. It first hides the progress dialog, then
 * either reports that no flights exist for the selected day or sorts the flights and binds them to
 * the result list. With no results, tablets show the empty-state image and, in portrait, open the
 * left panel, while phones leave the screen by popping the back stack.
 */
package com.welderel;

import android.content.res.Configuration;
import android.view.View;
import android.widget.Toast;

import com.welderel.base.MainActivity;

import java.util.Collections;
import java.util.List;

class FlightStatusListUpdater implements Runnable {

	final FlightStatusResultActivity activity;
	final List flights;

	FlightStatusListUpdater(FlightStatusResultActivity activity, List flights) {
		this.activity = activity;
		this.flights = flights;
	}

	@Override
	public void run() {
		activity.hideProgressDialog();
		// A null list is handled exactly like an empty one.
		if ((flights == null) || (flights.isEmpty())) {
			Toast.makeText(AppContext.getContext(), activity.getString(R.string.flight_status_no_flights_at_the_selected_day), Toast.LENGTH_LONG).show();
			if (activity.isTablet()) {
				activity.noContentImage.setVisibility(View.VISIBLE);
				activity.resultList.setVisibility(View.GONE);
				// The isAdded check comes before the resources are read.
				if (activity.isAdded() && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					((MainActivity) activity.getBaseActivity()).showLeftPanel();
				}
			} else {
				activity.getFragmentManager().popBackStackImmediate();
			}
		} else {
			if (activity.isTablet()) {
				activity.noContentImage.setVisibility(View.GONE);
			}
			activity.resultList.setVisibility(View.VISIBLE);
			// now sort the list
			Collections.sort(flights, new FlightItemComparator(this));
			// The list is sorted in place by departure time before the adapter wraps it. Flights
			// with no start date end up last. Sorting first matters because the adapter computes
			// each layover from the row above.
			FlightStatusResultAdapter adapter = new FlightStatusResultAdapter(flights, activity);
			activity.resultList.setAdapter(adapter);
			activity.onFlightsShown();
		}
	}

}
