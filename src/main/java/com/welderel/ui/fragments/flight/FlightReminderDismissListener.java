/*
 * Click listener that dismisses a reminder: it clears the notification through a helper built on
 * the fragment's activity, then finishes that activity.
 */
package com.welderel.ui.fragments.flight;

import android.view.View;

import com.welderel.money.NotificationHelper;

class FlightReminderDismissListener implements View.OnClickListener {
    final FlightReminderFragment fragment;

    FlightReminderDismissListener(FlightReminderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        new NotificationHelper(fragment.getActivity()).clearNotification();
        this.fragment.getActivity().finish();
    }
}
