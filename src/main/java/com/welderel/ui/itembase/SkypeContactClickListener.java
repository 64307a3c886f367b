/*
 * On click, dials the corporate travel agent number from app settings through IntentUtils, passing
 * the install-skype and number-unavailable messages, then has the owning card report the click
 * event.
 */
package com.welderel.ui.itembase;

import android.view.View;

import com.galletix.reporting.ReportingConstants;
import com.welderel.AppSettings;
import com.welderel.R;
import com.welderel.utils.IntentUtils;

class SkypeContactClickListener implements View.OnClickListener {
    final FlightCardItem owner;

    SkypeContactClickListener(FlightCardItem owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        IntentUtils.dialPhone(owner.activity, AppSettings.getInstance(owner.activity).getCorporateTravelAgentPhoneNumber(),
                owner.activity.getString(R.string.install_skype),
                owner.activity.getString(R.string.travel_counselor_number_unavailable_text));
        owner.reportContactClick(ReportingConstants.events.click.toString());
    }
}
