/*
 * Opens the booking promo screen on click, handing it the billing activity's lowerText under
 * TEXT_TO_UPDATE.
 */
package com.welderel;

import android.content.Intent;
import android.view.View;

class BookingPromoOpenClickListener implements View.OnClickListener {

    final BillingActivity activity;

    BookingPromoOpenClickListener(BillingActivity activityArg) {
        super();
        this.activity = activityArg;
    }

    @Override
    public void onClick(View v) {
        // The intent is built on the application context but started from the activity.
        Intent intent = new Intent(AppContext.getContext(), BookingPromoActivity.class);
        intent.putExtra("TEXT_TO_UPDATE", activity.lowerText);
        activity.startActivity(intent);
    }

}
