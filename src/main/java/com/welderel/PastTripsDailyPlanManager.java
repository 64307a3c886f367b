/*
 * Detail lookups for a past-trip daily plan: getStoredItemBase finds items in PastTripsManager's
 * stored trip, and the plan is never reported as in travel.
 */
package com.welderel;

import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.welderel.ui.DailyPlanAdapter;

import java.util.Iterator;

public class PastTripsDailyPlanManager extends DailyPlanManager {
	
	private static final long serialVersionUID = 1L;

	public PastTripsDailyPlanManager(DailyPlanAdapter adapter, String tripId){
		super(adapter, tripId);
	}
	
	@Override
	protected ItineraryItem2 getStoredItemBase(String tripId, String itemId, int itemType) {
		ItineraryItem2 res = null;
		PastTripsManager manager = PastTripsManager.getInstance();
		Itinerary it = manager.getTrip(tripId);
		if(it != null) {
			Iterator<ItineraryItem2> iter = it.getItems().iterator(); 
			// The loop stops at the first item whose id and item type both match and skips null
			// items; the result is null when the trip or the item is missing.
			while(res == null && iter.hasNext()) {
				ItineraryItem2 item = iter.next();
				if(item != null && item.getId() != null && item.getId().equals(itemId) && item.getItemType() == itemType)
					res = item;
			}
		}		
		return res;
	}
	
	@Override
	protected boolean isInTravel() {
		return false;
	}
	
}
