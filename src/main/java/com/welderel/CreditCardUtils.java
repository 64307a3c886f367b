/*
 * Static shortcut returning the credit cards held by the shared store instance.
 */
package com.welderel;

import com.galletix.schemas.itinerary.CreditCardInfo;

import java.util.List;

public class CreditCardUtils {

    public static List<CreditCardInfo> getCreditCards()
    {
        return ItineraryStore.getInstance().getCreditCards();
    }

}
