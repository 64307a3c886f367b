/*
 * Click listener that opens the flight's item details and records the share analytics event, with
 * the third argument true.
 */
package com.welderel.ui.fragments.flight;

import android.view.View;

import com.welderel.utils.MiscNotificationsManager;

class FlightViewShareListener implements View.OnClickListener {
    final FlightViewFragment fragment;

    FlightViewShareListener(FlightViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The alert is marked shown and the popup closed only when a popup exists; the details and
        // analytics steps run either way.
        if (this.fragment.sharePopup != null) {
            MiscNotificationsManager.getInstance().markFlightAlertShown(
                    this.fragment.flight);
            this.fragment.sharePopup.dismiss();
        }
        MiscNotificationsManager.getInstance().openItemDetails(
                this.fragment.getActivity(), this.fragment.flight, true);
        this.fragment.recordAnalytic("ShareTrip Flight Alert");
    }
}
