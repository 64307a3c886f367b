/*
 * Accepts an itinerary item whose type code is 1, 2, 3, 5, 6 or 10, which covers the single-type
 * filters' codes plus 10; any other code, such as 4, is rejected.
 */
package com.welderel;

import com.galletix.schemas.itinerary.ItineraryItem2;
import com.welderel.utils.AcceptFilter;

class MultiTypeItineraryFilter implements AcceptFilter<ItineraryItem2> {
    final Widget4x2 widget;

    MultiTypeItineraryFilter(Widget4x2 widget) {
        this.widget = widget;
    }

    @Override
    public boolean accepts(ItineraryItem2 itineraryItem) {
        return (itineraryItem.getItemType() == 2) || (itineraryItem.getItemType() == 3) || (itineraryItem.getItemType() == 1) || (itineraryItem.getItemType() == 5) || (itineraryItem.getItemType() == 6) || (itineraryItem.getItemType() == 10);
    }
}
