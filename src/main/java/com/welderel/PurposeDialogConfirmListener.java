/*
 * Confirms the trip-purpose dialog by sending an off-channel update for the current trip to the
 * environment's trip endpoint, with the purpose taken from the recorded choice.
 */
package com.welderel;

import android.content.DialogInterface;

import com.galletix.utils.AppConstants;
import com.welderel.rest.OffChannelRequest;

class PurposeDialogConfirmListener implements DialogInterface.OnClickListener
{
	final DailyPlanActivity activity;

	PurposeDialogConfirmListener(DailyPlanActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		OffChannelRequest request = new OffChannelRequest();
		request.query.tripId = activity.trip.getId();
		// Choice 0 sends BUSINESS; every other value, including an unchanged default, sends
		// LEISURE.
		if (activity.selectedChoice == 0)
		{
			request.update.purpose = "BUSINESS";
		}
		else
		{
			request.update.purpose = "LEISURE";
		}

		// The path is appended with no separator, so the base URL has to end with a slash for the
		// result to end in "/trip".
		String baseUrl = AppConstants.getCurrentEnvironment().getBaseUrl();
		final String endpoint = baseUrl + "trip";

		activity.sendOffChannelRequest(activity.getActivity(), request, endpoint);

		// The dialog is closed only after the request has been handed off.
		dialog.dismiss();
	}
}
