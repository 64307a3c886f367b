/*
 * Dialog button handler that only dismisses the dialog it is attached to.
 */
package com.welderel;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener
{
	final DailyPlanActivity activity;

	DismissDialogListener(DailyPlanActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which)
	{
		dialogInterface.dismiss();
	}
}
