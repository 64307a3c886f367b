/*
 * Turns a decoded push JSON object into a message whose content is a PushNotification subclass
 * chosen by the notification's type string. Parsing runs in a fixed order: the caller's timestamp
 * becomes the message time, the header supplies id, testingVariant and utcTime, and only then is
 * the notification object parsed, with utcTime passed along as its flightLastModify. An unknown
 * type or a missing notification object leaves the content null.
 */
package com.welderel.push;

import com.welderel.utils.JsonUtils;

import org.json.JSONObject;

public class PushMessage extends BaseMessage<PushNotification<?>>
{
	private String testingVariant;
	private Long utcTime;

	private PushMessage(long receivedAt)
	{
		super(receivedAt);
	}
	
	private PushNotification<?> createNotification(JSONObject messageObject, String type, Long flightLastModify)
	{
		// Matching is exact and case-sensitive; a null or unmatched type returns null, so the
		// message ends up with no notification.
		if("ITINERARY_CHANGED_NOTIFICATION".equals(type))
		{
			return ItineraryChangedNotification.create(messageObject, flightLastModify);
		}
		else if("FLIGHT_ALERT_NOTIFICATION".equals(type))
		{
			return FlightAlertNotification.create(messageObject, flightLastModify);
		}
		else if("FLIGHT_CHECKIN_NOTIFICATION".equals(type))
		{
			return FlightCheckinNotification.create(messageObject, flightLastModify);
		}
		else if("CWT_MA_REMINDER_BEFORE_TRIP_START_PUSH_NOTIFICATION".equals(type) || "CWT_MA_REMINDER_AFTER_BOOKING_TRIP_PUSH_NOTIFICATION".equals(type) || "CWT_MA_REMINDER_OPT_IN_BEFORE_TRIP_START_PUSH_NOTIFICATION".equals(type))
		{
			return MissingAccommodationsNotification.create(messageObject, flightLastModify);
		}
 
		return null;
	}
	
	public static PushMessage create(long receivedAt, MessageTimestamp timestamp, JSONObject messageObject)
	{
		PushMessage message = new PushMessage(receivedAt);
		message.parse(timestamp, messageObject);
		return message;
	}

	private void applyTimestamp(MessageTimestamp timestamp)
	{
		setTime(timestamp.getTimestamp());
	}
	
	private void parse(MessageTimestamp timestamp, JSONObject messageObject)
	{
		applyTimestamp(timestamp);
		parseHeader(messageObject);
		JSONObject notificationObject = messageObject.optJSONObject("notification");
		// utcTime is read by parseHeader above, so this call must come after it; in the other
		// order it would receive null.
		parseNotification(notificationObject, utcTime);
	}
	
	private void parseHeader(JSONObject messageObject)
	{
		String id = JsonUtils.getString(messageObject, "id");
		setMessageId(id);
		testingVariant = JsonUtils.getString(messageObject, "testingVariant");
		utcTime = JsonUtils.getLong(messageObject, "utcTime");
		
	}
	
	private void parseNotification(JSONObject notificationObject, Long flightLastModify)
	{
		PushNotification<?> notification = null;

		if(notificationObject != null)
		{
			String type = JsonUtils.getString(notificationObject, "type");
			notification = createNotification(notificationObject, type, flightLastModify);
		}
		
		setContent(notification);
	}
	
	public int getNotificationType()
	{
		final PushNotification<?> notification = getNotification();
		// 0 matches PushNotification.UNKNOWN and is returned when there is no notification.
		return notification == null ? 0 : notification.getType();
	}

	public PushNotification<?> getNotification()
	{
		return getContent();
	}
	
	public NotificationScreen<?> getScreen()
	{
		final PushNotification<?> notification = getNotification();
		return notification == null ? null : notification.getScreen();
	}
}
