/*
 * Click handler for the upgrade button: it logs the "goGold_click" tracking event and opens the
 * billing screen with no transition animation.
 */
package com.welderel;

import android.content.Intent;
import android.view.View;

import com.welderel.ui.activities.singlepane.BillingRootActivity;

class GoGoldClickListener implements View.OnClickListener
{
	final DailyPlanActivity activity;

	GoGoldClickListener(DailyPlanActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.getDelegate().trackScreen(activity.getLocalApp(), "goGold_click");
		Intent intent = new Intent(activity.getActivity(), BillingRootActivity.class);
		activity.startActivity(intent);
		// Passing 0 for both animations turns off the enter and exit transition for the activity
		// that was just started.
		activity.getActivity().overridePendingTransition(0, 0);
	}
}
