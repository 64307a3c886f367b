/*
 * Accepts an itinerary item only when getItemType returns exactly 6; no other field of the item is
 * checked.
 */
package com.welderel;

import com.galletix.schemas.itinerary.ItineraryItem2;
import com.welderel.utils.AcceptFilter;

class TrainItemFilter implements AcceptFilter<ItineraryItem2> {
    final  Widget4x2 widget;

    TrainItemFilter(Widget4x2 widget) {
        this.widget = widget;
    }

    @Override
    public boolean accepts(ItineraryItem2 itineraryItem) {
        return itineraryItem.getItemType() == 6;
    }
}
