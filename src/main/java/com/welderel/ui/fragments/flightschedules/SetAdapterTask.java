/*
 * Runnable that gives the result list a new FlightResultsAdapter over the fragment's flights list.
 * The rows are rebuilt from that list as it stands when the task runs.
 */
package com.welderel.ui.fragments.flightschedules;

class SetAdapterTask
        implements Runnable {
    final FlightSchedulesResultsFragment fragment;

    SetAdapterTask(FlightSchedulesResultsFragment plugin) {
        fragment = plugin;
    }

    public void run() {
        fragment.resultList
                .setAdapter(new FlightResultsAdapter(fragment.getActivity(), fragment.flights));
    }
}
