/*
 * Flight-alert push notification (type 2) whose current item is turned into a CurrentItemFlight.
 * create returns null for a null JSON object. Otherwise the shared PushNotification parsing runs
 * and calls parseItem back for the screen's current item.
 */
package com.welderel.push;

import com.welderel.push.item.CurrentItemFlight;

import org.json.JSONObject;

public class FlightAlertNotification extends PushNotification
{
	protected FlightAlertNotification()
	{
		super(FLIGHT_ALERT_NOTIFICATION);
	}
	
	public static FlightAlertNotification create(JSONObject object, Long flightLastModify)
	{
		if(object == null)
		{
			return null;
		}
		
		FlightAlertNotification notification = new FlightAlertNotification();
		notification.parseFields(object, flightLastModify);
		return notification;
	}
	
	protected CurrentItemFlight parseFlightItem(String type, JSONObject itemObject, Long flightLastModify)
	{
		if(itemObject != null)
		{
			JSONObject componentObject = itemObject.optJSONObject("item");
			if(componentObject != null)
			{
				// Both a nested item object and the FlightComponent type are required; any other
				// type or a missing item gives null screen content.
				if("FlightComponent".equals(type))
				{
					return CurrentItemFlight.fromJson(itemObject, componentObject, flightLastModify);
				}
			}
		}
		
		return null;
	}
	
	@Override
	protected Object parseItem(String type, JSONObject itemObject, Long flightLastModify) 
	{
		return parseFlightItem(type, itemObject, flightLastModify);
	}
}
