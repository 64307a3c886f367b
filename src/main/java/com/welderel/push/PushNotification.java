/*
 * Base for parsed push notifications. parseFields reads the shared preview, itinerary and display
 * fields and builds an optional NotificationScreen, and populateScreen calls the subclass's
 * parseItem for the screen's current item. Each subclass constructor fixes the type number, and
 * each subclass decides how, or whether, the current item becomes typed screen content.
 */
package com.welderel.push;

import com.welderel.utils.JsonUtils;

import org.json.JSONObject;

public abstract class PushNotification<NT> 
{
	private Long expirationDate;
	private String inboxFrom, inboxLine1, inboxLine2, oneLinePreview, itineraryId, lastFlightId, notificationDisplay;
	private NotificationScreen<NT> screen;
	private final int type;
	/**
	 * Only three type numbers are declared here; subclasses also pass 4 and 5 directly.
	 */
	public static final int UNKNOWN = 0, ITINERARY_CHANGED_NOTIFICATION = 1, FLIGHT_ALERT_NOTIFICATION = 2;
	
	protected PushNotification(int type)
	{
		this.type = type;
	}
	
	public int getType() 
	{
		return type;
	}
	
	// Parses the 'currentItem' object from
	// the message and returns that to be added to the 
	// screen object, returning null means that 
	// the screen's content will be null
	protected abstract NT parseItem(String type, JSONObject itemObject, Long flightLastModify);
	
	protected void populateScreen(JSONObject currentItemObject, NotificationScreen<NT> screen, Long flightLastModify)
	{
		if(currentItemObject != null)
		{
			// The current item's own type is both stored on the screen and passed to parseItem,
			// which subclasses match against component names such as FlightComponent.
			String type = JsonUtils.getString(currentItemObject, "type");
			screen.setType(type);
			String description = JsonUtils.getString(currentItemObject, "descList"); 
			screen.setDescription(description);
			screen.setExpirationDate(JsonUtils.getLong(currentItemObject, "utcExpirationDate"));
			// Content is set last; a null from parseItem leaves the screen with null content,
			// which getContentAs then reports as null for any class.
			screen.setContent(parseItem(type, currentItemObject, flightLastModify));
		}
	}
	
	protected void parseFields(JSONObject messageObject, Long flightLastModify)
	{
		itineraryId = JsonUtils.getString(messageObject, "itineraryId");
		expirationDate = JsonUtils.getLong(messageObject, "expirationDate");
		oneLinePreview = JsonUtils.getString(messageObject, "oneLinePreview");

		JSONObject inboxPreviewObject = messageObject.optJSONObject("inboxPreview");
		// The inbox fields stay null when inboxPreview is absent.
		if (inboxPreviewObject != null)
		{
			inboxFrom = JsonUtils.getString(inboxPreviewObject, "from");
			inboxLine1 = JsonUtils.getString(inboxPreviewObject, "line1");
			inboxLine2 = JsonUtils.getString(inboxPreviewObject, "line2");
		}
		
		// The screen is null when the message has no screen object.
		screen = parseScreen(messageObject.optJSONObject("screen"), flightLastModify);
		notificationDisplay = JsonUtils.getString(messageObject, "notificationDisplay");
		lastFlightId = JsonUtils.getString(messageObject, "lastFlightId");
		
	}
	protected NotificationScreen<NT> parseScreen(JSONObject screenObject, Long flightLastModify)
	{
		NotificationScreen<NT> result = null;
		if(screenObject != null)
		{
			result = new NotificationScreen<NT>();
			
			JSONObject text = 	screenObject.optJSONObject("text");
			// The screen text comes from the value field of a nested text object, and is null if
			// that object is missing.
			result.setText(	text == null ? null : JsonUtils.getString(text, "value"));
			result.setLink(JsonUtils.getString(screenObject, "link"));
			result.setTitle(JsonUtils.getString(screenObject, "title"));

			JSONObject timerObject = screenObject.optJSONObject("timer");
			if (timerObject != null)
			{
				result.setTimerText(JsonUtils.getString(timerObject, "text"));
				result.setTimerDeadline(JsonUtils.getLong(timerObject, "utcDeadline"));
			}

			// A missing currentItem leaves the screen's type, description, expiration and content
			// unset.
			populateScreen(screenObject.optJSONObject("currentItem"), result, flightLastModify);
		}
		return result;
	}
	public final Long getExpirationDate()
	{
		return expirationDate;
	}
	
	public final NotificationScreen<?> getScreen()
	{
		return screen;
	}

	public final String getItineraryId() 
	{
		return itineraryId;
	}
	
	public final String getLastFlightId()
	{
		return this.lastFlightId;
	}
}
