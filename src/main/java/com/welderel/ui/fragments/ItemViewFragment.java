/*
 * Item detail screen that lets every itinerary item be edited, sets up no action buttons, hides a
 * hotel item by setting its container to GONE and ignores item update calls.
 */
package com.welderel.ui.fragments;

import android.view.View;

import com.galletix.schemas.itinerary.HotelItem;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.welderel.ui.fragments.itemview.ItemViewRootFragment;

public class ItemViewFragment extends ItemViewRootFragment {

	@Override
	public boolean canEditItem(ItineraryItem2 item) {
		return true;
	}

	public boolean setupActionButtons(ItineraryItem2 eventItem) {
		return false;
	}

	public void hideItem(View container, HotelItem itineraryItem) {
		if (container != null) {
			container.setVisibility(View.GONE);
		}
	}

	public void onItemUpdated(View v, boolean isLoadStarted, String key) {

	}

}
