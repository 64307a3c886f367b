/*
 * Check-in push notification with type number 4, which is not one of the constants
 * PushNotification declares. Its screen never carries content, since parseItem always yields null,
 * and its parseFields only defers to the shared parsing.
 */
package com.welderel.push;

import org.json.JSONObject;

public class FlightCheckinNotification extends PushNotification
{
	protected FlightCheckinNotification()
	{
		super(4);
	}
	
	public static FlightCheckinNotification create(JSONObject object, Long flightLastModify)
	{
		FlightCheckinNotification notification = new FlightCheckinNotification();
		notification.parseFields(object, flightLastModify);
		return notification;
	}
	
	protected Void parseCheckinItem(String type, JSONObject itemObject, Long requestTimeMillis)
	{
		return null;
	}
	
	@Override
	protected Object parseItem(String type, JSONObject itemObject, Long requestTimeMillis) 
	{
		return parseCheckinItem(type, itemObject, requestTimeMillis);
	}
	
	@Override
	protected void parseFields(JSONObject messageObject, Long requestTimeMillis) 
	{
		super.parseFields(messageObject, requestTimeMillis);
	}
}
