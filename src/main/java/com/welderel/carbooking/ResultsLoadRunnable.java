/*
 * Turns the activity's search result into the results screen. When there are cars, it shows the
 * sort panel, builds the company filter state and calls updateResults. When there are none, it
 * picks an error message and shows it after hiding progress. CompanyFilterClickListener later
 * passes the company arrays built here to the filter dialog.
 */
package com.welderel.carbooking;

import android.view.View;

import com.galletix.carbooking.CarAvailability;
import com.welderel.R;
import com.welderel.TripUtils;
import com.welderel.ViewHelper;
import com.welderel.utils.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

class ResultsLoadRunnable implements Runnable {
    final CarResultsActivity activity;

    ResultsLoadRunnable(CarResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<CarAvailability> cars = activity.searchResult.getCarAvailabilities();
        String error = null;

        if (!cars.isEmpty()) {
            activity.findViewById(R.id.car_booking_sort_panel).setVisibility(View.VISIBLE);

            DebugLog.logDebug(CarResultsActivity.CLASS_NAME, "get car results");
            // The map is keyed and valued by display name, so each company appears once; e.g. cars
            // from companies B, A, B give values {A, B} in any order, which sort to [A, B].
            activity.companyFilter = new HashMap<String, String>();
            for (CarAvailability car : cars) {
                DebugLog.logVerbose(CarResultsActivity.CLASS_NAME, "carAvailability - " + car);
                if (!activity.companyFilter.containsKey(car.getDisplayCompanyName())) {
                    activity.companyFilter.put(car.getDisplayCompanyName(),
                            car.getDisplayCompanyName());
                }
            }
            List<String> aux = new ArrayList<String>(activity.companyFilter.values());
            Collections.sort(aux, new CompanyNameComparator(this));
            // selectedCompanies and companyNames are parallel arrays: index i flags name i, and
            // every company starts selected, e.g. [true, true] for [A, B].
            activity.selectedCompanies = new boolean[aux.size()];
            activity.companyNames = new String[aux.size()];
            aux.toArray(activity.companyNames);
            for (int i = 0; i < aux.size(); i++) {
                activity.selectedCompanies[i] = true;
            }
            activity.updateResults();
        } else {
            List<String> errors = activity.searchResult.getErrors();
            // The first error is shown if it is not blank; a blank first error, or a missing or
            // empty list, uses the generic failure text instead.
            if (errors != null && !errors.isEmpty()) {
                error = errors.get(0);
                if (TripUtils.isNotBlank(error)) {
                    activity.dismissProgress();
                } else {
                    error = activity.getString(R.string.hotel_details_failed_to_get_results);
                    DebugLog.logDebug(CarResultsActivity.CLASS_NAME, "no results from car booking error message null");
                }
            } else {
                error = activity.getString(R.string.hotel_details_failed_to_get_results);
                DebugLog.logDebug(CarResultsActivity.CLASS_NAME, "no results from car booking without error message");
            }
        }

        activity.dismissProgress();
        // error stays null when cars were found, so no dialog is shown.
        if (error != null) {
            ViewHelper.showDialogOrFinish(activity, null, error, null, true);
        }
    }
}
