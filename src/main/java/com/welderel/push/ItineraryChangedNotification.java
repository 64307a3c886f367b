/*
 * Itinerary-changed push notification (type 1). It relies on the shared PushNotification parsing
 * for the preview, itinerary and screen fields. The screen's type, description and expiration are
 * still filled in, but its content stays null.
 */
package com.welderel.push;

import org.json.JSONObject;

public class ItineraryChangedNotification extends PushNotification
{
	protected ItineraryChangedNotification()
	{
		super(ITINERARY_CHANGED_NOTIFICATION);
	}
	
	public static ItineraryChangedNotification create(JSONObject object, Long flightLastModify)
	{
		ItineraryChangedNotification notification = new ItineraryChangedNotification();
		notification.parseFields(object, flightLastModify);
		return notification;
	}
	
	protected Void parseItineraryItem(String type, JSONObject itemObject, Long flightLastModify)
	{
		// We don't have anything to parse from ItineraryChangedNotification's current item.
		return null;
	}
	
	@Override
	protected Object parseItem(String type, JSONObject itemObject, Long flightLastModify) 
	{
		return parseItineraryItem(type, itemObject, flightLastModify);	
	}
}
