/*
 * Holds one itinerary item with its list position and the DailyPlanManager that owns it; the item
 * and the position can be changed after construction.
 */
package com.welderel;

import com.galletix.schemas.itinerary.ItineraryItem2;

class DailyPlanEntry {

    public ItineraryItem2 itinerary;
    public int position;
    final DailyPlanManager manager;

    public DailyPlanEntry(DailyPlanManager _manager, ItineraryItem2 _itinerary, int _position) {
        manager = _manager;
        itinerary = _itinerary;
        position = _position;
    }


}
