/*
 * Click handler that shows SampleTripActivity through the owning fragment's base activity, with a
 * null argument bundle.
 */
package com.welderel;

import android.os.Bundle;
import android.view.View;

class EmptyTripsClickListener implements View.OnClickListener {
    final EmptyTripsFragment trips;

    EmptyTripsClickListener(EmptyTripsFragment trips) {
        this.trips = trips;
    }

    @Override
    public void onClick(View v) {
        this.trips.getBaseActivity().showFragment(SampleTripActivity.class, (Bundle) null);
    }
}
