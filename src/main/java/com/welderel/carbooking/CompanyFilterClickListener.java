/*
 * Opens CarFilterDialogActivity with the company names and their parallel selection flags, and
 * expects a result under request code 10.
 */
package com.welderel.carbooking;

import android.content.Intent;
import android.view.View;

class CompanyFilterClickListener implements View.OnClickListener {
    final CarResultsActivity activity;

    CompanyFilterClickListener(CarResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // ResultsLoadRunnable assigns companyNames only when results are non-empty; while it is
        // null, a click does nothing.
        if (activity.companyNames != null) {
            Intent intent = new Intent(activity, CarFilterDialogActivity.class);
            intent.putExtra("companies", activity.companyNames);
            intent.putExtra("selected", activity.selectedCompanies);
            activity.startActivityForResult(intent, 10);

            activity.trackEvent("OpenCarRentalCompanyDialog");
        }
    }
}
