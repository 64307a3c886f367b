/*
 * Switches the trip fragment's tab host to the tab picked in the action bar spinner, for positions
 * 0 and 1 only. Selections are ignored while the activity's userInteracted flag is false or no
 * trip fragment exists, which keeps the spinner's automatic selections from changing tabs.
 */
package com.welderel.ui.activities.multipane;

import android.view.View;
import android.widget.AdapterView;

import com.welderel.ui.fragments.TripFragment;

class TripSelectionListener implements android.widget.AdapterView.OnItemSelectedListener
{
	final ItineraryRootActivity activity;
	
	TripSelectionListener( ItineraryRootActivity itineraryRootActivity )
	{
		this.activity = itineraryRootActivity;
	}

	@Override
	public void onItemSelected( AdapterView< ? > parent, View view, int position, long itemid )
	{
		TripFragment tripFragment = ( TripFragment ) activity.getMasterFragment();
		if(activity.userInteracted && tripFragment != null) {
			switch ( position )
			{
				case 0:
					tripFragment.getTabHost().setCurrentTab( 0 );
					break;
				case 1:
					tripFragment.getTabHost().setCurrentTab( 1 );
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onNothingSelected( AdapterView< ? > parent )
	{
	}
}
