/*
 * Supplies ItemViewNavigationActivity's per-app behaviour: every item counts as editable, the call
 * button is never offered, the call and cancel panels are hidden whenever present, and no activity
 * result is claimed.
 */
package com.welderel;

import android.content.Intent;
import android.view.View;

import com.galletix.schemas.itinerary.HotelItem;
import com.galletix.schemas.itinerary.ItineraryItem2;

public class ItemViewNavigationActivityVariant implements ItemViewNavigationActivity.ClassVariant
{	
	@Override
	public boolean isItemEditable(ItineraryItem2 model)
	{
		return true;
	}

	@Override
	public boolean shouldShowAddCallBotton(ItineraryItem2 model)
	{
		return false;
	}

	@Override
	public void initAddCallButton(ItemViewNavigationActivity activity, View panel, boolean isReview, String callText)
	{
		if (panel != null)
			panel.setVisibility(View.GONE);
	}

	@Override
	public void initAddCancelButton(ItemViewNavigationActivity activity, View panel, HotelItem model)
	{
		if (panel != null)
			panel.setVisibility(View.GONE);
	}

	@Override
	public boolean handleOnActivityResult(ItemViewNavigationActivity activity, int requestCode, int resultCode, Intent data)
	{
		// Returning false reports that no result was handled here.
		return false;
	}
}
