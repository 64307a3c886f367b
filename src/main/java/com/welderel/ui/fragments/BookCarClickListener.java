/*
 * Starts car search for the trip shown in the daily plan fragment and logs a page view; clicks do
 * nothing while the fragment has no trip.
 */
package com.welderel.ui.fragments;

import android.content.Intent;
import android.view.View;

import com.welderel.LocalApplication;
import com.welderel.carbooking.CarSearchActivity;
import com.welderel.utils.PageTracker;

class BookCarClickListener implements View.OnClickListener
{
    final DailyPlanFragment dailyPlanFragment;
    
    BookCarClickListener(final DailyPlanFragment fragment)
    {
        dailyPlanFragment = fragment;
	}
    
    @Override
    public void onClick(final View v)
    {
        //verify trip
        if (dailyPlanFragment.trip != null) 
            {
		    Intent intent = new Intent(dailyPlanFragment.getActivity(), CarSearchActivity.class);
	        // Only the trip id travels with the intent, under the SUGGESTION_KEY_TRIP extra.
	        intent.putExtra("SUGGESTION_KEY_TRIP", dailyPlanFragment.trip.getId());
	        dailyPlanFragment.startActivity(intent);
            
            // Logged under the fragment's tag with the label MenuBookCar, and only after the
            // activity has been started.
            PageTracker.trackPage(dailyPlanFragment.getFragmentTag(), 
                                  (LocalApplication) dailyPlanFragment.getActivity().getApplication(), "MenuBookCar");
            }
    }
}
