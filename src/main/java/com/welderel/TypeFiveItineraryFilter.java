package com.welderel;

import com.galletix.schemas.itinerary.ItineraryItem2;
import com.welderel.utils.Filter2;

/**
 * Widget filter over itinerary items.
 */
class TypeFiveItineraryFilter implements Filter2<ItineraryItem2> {
    final Widget4x2 widget;

    TypeFiveItineraryFilter(Widget4x2 widget) {
        this.widget = widget;
    }

    @Override
    public boolean accepts(ItineraryItem2 itineraryItem) {
        // Accepts only items whose type is exactly 5.
        return itineraryItem.getItemType() == 5;
    }
}
