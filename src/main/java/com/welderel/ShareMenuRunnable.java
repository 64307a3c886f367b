/*
 * Deferred action that opens the share popup anchored at the share-trip menu action, and only
 * while the host activity is present.
 */
package com.welderel;

class ShareMenuRunnable  implements Runnable
{
	final DailyPlanActivity activity;

	ShareMenuRunnable(DailyPlanActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		if (activity.getActivity() != null)
		{
			activity.showSharePopup(activity.getActivity().findViewById(R.id.daily_plan_menu_action_share_trip));
		}
	}
}
