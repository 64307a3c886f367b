/*
 * Handles clicks on a map bubble: outside item mode it opens the bubble's itinerary item in
 * TripActivity by way of MainActivity, and in item mode it only closes the bubble.
 */
package com.welderel.maps.amazon;

import android.content.Intent;
import android.view.View;

import com.galletix.schemas.itinerary.ItineraryItem2;
import com.welderel.TripActivity;
import com.welderel.base.MainActivity;
import com.welderel.maps.IKindleMapActivity;

class OverlayClickListener implements View.OnClickListener {
	final KBaseItemizedOverlay overlay;
	final KTripItemOverlay item;

	OverlayClickListener(KBaseItemizedOverlay overlay,KTripItemOverlay item) {
		this.overlay = overlay;
		this.item = item;
	}

	@Override
	public void onClick(final View v) {
		if(overlay.mode != IKindleMapActivity.MapMode.ITEM_MAP)
		{
			String name = null;
			String id = null;
			ItineraryItem2 itineraryItem=item.getItem();
			if(itineraryItem != null)
			{
				name = itineraryItem.getName();
				id = itineraryItem.getId();
			}

			Intent intent = new Intent(overlay.context,MainActivity.class);
			// "id" carries the item's name and "item_id" its id; both stay null when the overlay
			// item has no itinerary item.
			intent.putExtra("id", name);
			intent.putExtra("item_id", id);
			intent.putExtra("action","app_actions.action.VIEW_ITINERARY_ITEM");
			intent.putExtra("EXTRA_TARGET_ACTIVITY_NAME", TripActivity.class);
			overlay.context.startActivity(intent);
		}
		else
		{
			overlay.listener.hideBubble();
			
		}



	}

}
