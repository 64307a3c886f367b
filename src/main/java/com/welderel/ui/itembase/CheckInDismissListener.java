/*
 * Dismisses a flight card's check-in banner: it hides the banner layout and marks the card's item
 * as shown in the notifications manager.
 */
package com.welderel.ui.itembase;

import android.view.View;

import com.welderel.R;
import com.welderel.utils.MiscNotificationsManager;

class CheckInDismissListener implements View.OnClickListener {
    final FlightCardItem owner;

    CheckInDismissListener(FlightCardItem owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.itemView.findViewById(R.id.card_check_in_layout).setVisibility(View.GONE);
        MiscNotificationsManager.getInstance().markFlightShown(owner.item);
    }
}
