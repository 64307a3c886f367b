/*
 * Records which option is selected in the trip-purpose dialog, for PurposeDialogConfirmListener to
 * read when the choice is confirmed.
 */
package com.welderel;

import android.content.DialogInterface;

class ItineraryDialogOptionListener implements DialogInterface.OnClickListener
{
	final DailyPlanActivity activity;

	ItineraryDialogOptionListener(DailyPlanActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		//Selected option (Business = 0, Leisure = 1)
		activity.selectedChoice = which;
	}
}
