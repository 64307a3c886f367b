/*
 * Turns a trip message into an Android Intent for the screen its action should open. It also reads
 * a date out of a message attribute map, substituting a fixed fallback when the parser yields
 * null.
 */
package com.welderel.utils;

import android.content.Context;
import android.content.Intent;

import com.galletix.parsers.BaseParser;
import com.galletix.schemas.itinerary.TripMessage;
import com.welderel.hotelbooking.HotelBookingActivity;

import java.util.Date;
import java.util.Map;

public class TripMessageActionResolver
{
    public static final String ACTION_OPEN_SEARCH_HOTEL_SCREEN = "OPEN_SEARCH_HOTEL_SCREEN";
    public static final String ACTION_BOOK_HOTEL = "BOOK_HOTEL";

    public static Intent resolveAction(TripMessage message, Context context)
    {
        Intent result = null;
        // A null message, or any action type other than BOOK_HOTEL, leaves result null, so callers
        // must check it before starting an activity.
        if (message != null)
        {
            if (ACTION_BOOK_HOTEL.equals(message.getActionType()))
            {
                result = new Intent(context, HotelBookingActivity.class);
                result.putExtra("SUGGESTION_KEY_1", message.getId());
                result.putExtra("ANALITICS_PARAMETER_KEY", "&utm_source=mobile&utm_medium=banner&utm_campaign=banner");
                // If HotelBookingActivity is already in the task, CLEAR_TOP finishes the
                // activities above it rather than stacking another copy on top.
                result.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }

        return result;
    }

    public static Date parseActionDate(String attName, Map<String, String> attributes) {
    	Date actionDate = BaseParser.parseLocalDateTime(attributes.get(attName));
    	// A null parse result becomes the epoch Date(0), so this method never returns null.
    	if (actionDate == null) {
    		actionDate = new Date(0);
    	}
    	return actionDate;
    }

}
