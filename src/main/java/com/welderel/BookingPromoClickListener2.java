package com.welderel;

import android.content.Intent;
import android.view.View;

class BookingPromoClickListener2 implements View.OnClickListener {

    final BillingActivity activity;

    BookingPromoClickListener2(BillingActivity activityArg) {
        super();
        this.activity = activityArg;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(AppContext.getContext(), BookingPromoActivity.class);
        intent.putExtra("TEXT_TO_UPDATE", activity.lowerText);
        activity.startActivity(intent);
    }

}
