/*
 * Wraps the fragment's navigateBack call as a Runnable so it can be posted or scheduled.
 */
package com.welderel.ui.fragments.flightstatus;

class NavigateBackRunnable implements Runnable {

    final FlightStatusResultsFragment fragment;

    NavigateBackRunnable(FlightStatusResultsFragment resultsFragment) {
        fragment = resultsFragment;
    }

    @Override
    public void run() {
        fragment.navigateBack();
    }

}
