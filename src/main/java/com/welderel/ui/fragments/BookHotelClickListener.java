/*
 * Opens hotel booking with the daily plan's trip id attached as a suggestion and logs a BookHotel
 * page view; nothing happens while the fragment has no trip.
 */
package com.welderel.ui.fragments;

import android.content.Intent;
import android.view.View;

import com.welderel.LocalApplication;
import com.welderel.hotelbooking.HotelBookingIntents;
import com.welderel.utils.PageTracker;

class BookHotelClickListener implements View.OnClickListener
{
    final DailyPlanFragment dailyPlanFragment;
    
    BookHotelClickListener(final DailyPlanFragment fragment)
        {
        dailyPlanFragment = fragment;
        }
    
    @Override
    public void onClick(final View v)
        {
        //verify trip
        if (dailyPlanFragment.trip != null) 
            {
            Intent i = HotelBookingIntents.newBookingIntent(dailyPlanFragment.getActivity());
            HotelBookingIntents.putTripSuggestion(i, dailyPlanFragment.trip.getId());
            // With CLEAR_TOP, if the booking activity is already in the task, the activities above
            // it are closed instead of a second copy being stacked on top.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 1 routes the booking result back to this fragment's onActivityResult.
            dailyPlanFragment.startActivityForResult(i, 1);

            PageTracker.trackPage(dailyPlanFragment.getFragmentTag(), 
                    (LocalApplication) dailyPlanFragment.getActivity().getApplication(), "BookHotel");
            }
        }
}
