/*
 * Push notification with type number 5; PushMessage creates it for three reminder message types.
 * create returns null for a null object. The screen's current item becomes a
 * CurrentItemMissingAccommodationsGeneral only for the MissingHotelComponent type with a nested
 * item object.
 */
package com.welderel.push;

import com.welderel.push.item.CurrentItemMissingAccommodationsGeneral;

import org.json.JSONObject;

public class MissingAccommodationsNotification extends PushNotification
{
	protected MissingAccommodationsNotification()
	{
		super(5);
	}
	
	public static MissingAccommodationsNotification create(JSONObject object, Long flightLastModify)
	{
		if(object == null)
		{
			return null;
		}
		
		MissingAccommodationsNotification notification = new MissingAccommodationsNotification();
		notification.parseFields(object, flightLastModify);
		return notification;
	}
	
	protected CurrentItemMissingAccommodationsGeneral parseMissingHotelItem(String type, JSONObject itemObject, Long flightLastModify)
	{
		if(itemObject != null)
		{
			JSONObject componentObject = itemObject.optJSONObject("item");
			if(componentObject != null)
			{
				if("MissingHotelComponent".equals(type))
				{
					return CurrentItemMissingAccommodationsGeneral.fromJson(itemObject, componentObject, flightLastModify);
				}
			}
		}
		
		return null;
	}
	
	@Override
	protected Object parseItem(String type, JSONObject itemObject,
			Long requestTimeMillis) {
		// The last argument is the message's utcTime, which PushMessage passes down through
		// parseFields as flightLastModify.
		return parseMissingHotelItem(type, itemObject, requestTimeMillis);
	}

}
