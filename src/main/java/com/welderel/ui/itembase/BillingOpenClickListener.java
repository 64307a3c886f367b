/*
 * Click handler owned by a flight card. It launches the billing activity from that card's activity
 * using an explicit intent.
 */
package com.welderel.ui.itembase;

import android.content.Intent;
import android.view.View;

import com.welderel.ui.activities.singlepane.BillingRootActivity;

// Opens the billing screen without a transition animation
class BillingOpenClickListener implements View.OnClickListener {

    final FlightCardItem owner;
    BillingOpenClickListener(FlightCardItem owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.activity, BillingRootActivity.class);
        owner.activity.startActivity(intent);
        // Passing 0 for both animations right after startActivity applies to this launch's
        // transition only.
        owner.activity.overridePendingTransition(0, 0);
    }
}
