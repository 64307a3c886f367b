/*
 * On a tap of the contact-agent button, asks IntentUtils to dial the corporate travel agent number
 * read from settings, passing the install-Skype and number-unavailable messages. It then reports a
 * click event through the adapter, pairing with the show event sent when the row was bound.
 */
package com.welderel.ui;

import android.view.View;

import com.galletix.reporting.ReportingConstants;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.utils.IntentUtils;

class SkypeClickListener implements View.OnClickListener
{
    final DailyPlanAdapter adapter;

    SkypeClickListener(DailyPlanAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v)
    {
        IntentUtils.dialPhone(adapter.activity,
                              SettingsManager.getInstance(adapter.activity).getCorporateTravelAgentPhoneNumber(),
                              adapter.activity.getString(R.string.install_skype),
                              adapter.activity.getString(R.string.travel_counselor_number_unavailable_text));

        adapter.reportClick(ReportingConstants.events.click.toString());
    }
}
