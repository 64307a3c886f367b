/*
 * Turns the decoded JSON of a push message into a message whose content is a typed notification.
 * fromJSON constructs the message with the receive time. doFromJSON then sets the time from
 * PushMessageData and reads id, testingVariant and utcTime from the top level. Finally it builds
 * the notification from the nested "notification" object, passing utcTime on to it.
 */
package com.welderel.push;

import com.welderel.utils.JsonUtils;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationMessage extends BaseMessage<PushNotification<?>> {

  private Long mUtcTime;

  private String mTestingVariant;

  private PushNotificationMessage(final long receiveTime) {
    super(receiveTime);
  }

  public static PushNotificationMessage fromJSON(final long receiveTime, final PushMessageData pushMessageData,
          final JSONObject json) throws ParseException, JSONException {
    final PushNotificationMessage message = new PushNotificationMessage(receiveTime);
    message.doFromJSON(pushMessageData, json);
    return message;
  }

  /**
   * Falls back to PushNotification.UNKNOWN when there is no notification, which happens when the
   * "notification" object is missing or its type is not recognised.
   */
  public int getNotificationType() {
    final PushNotification<?> notification = getNotification();
    return notification == null ? PushNotification.UNKNOWN : notification.getType();
  }

  private void doFromJSON(final PushMessageData pushMessageData, final JSONObject json) throws ParseException,
          JSONException {
    initMessageData(pushMessageData);
    parseMessageAttributes(json);
    // This must follow parseMessageAttributes, because mUtcTime is only set there and is handed to
    // the notification parser.
    parseNotification(json.optJSONObject("notification"), mUtcTime);
  }

  private void initMessageData(final PushMessageData pushMessageData) {
    setTime(pushMessageData.getTimestamp());
  }

  private void parseMessageAttributes(final JSONObject json) {
    setMessageId(JsonUtils.getString(json, "id"));
    mTestingVariant = JsonUtils.getString(json, "testingVariant");
    mUtcTime = JsonUtils.getLong(json, "utcTime");
  }

  private void parseNotification(final JSONObject jsonNotification, final Long utcTime) throws ParseException,
          JSONException {
    PushNotification<?> notification = null;
    if (jsonNotification != null) {
      final String type = JsonUtils.getString(jsonNotification, "type");
      notification = doCreateNotification(jsonNotification, type, utcTime);
    }
    // Called even when notification is null, so the content is always assigned.
    setContent(notification);
  }

  private PushNotification<?> doCreateNotification(final JSONObject jsonNotification, final String type,
          final Long utcTime) throws ParseException, JSONException {
    // An unrecognised or missing type returns null rather than throwing. Only the two listed type
    // strings produce a notification.
    PushNotification<?> notification = null;
    if ("ITINERARY_CHANGED_NOTIFICATION".equals(type)) {
      notification = ItineraryChangedPushNotification.fromJSON(jsonNotification, utcTime);
    } else if ("FLIGHT_ALERT_NOTIFICATION".equals(type)) {
      notification = FlightAlertPushNotification.fromJSON(jsonNotification, utcTime);
    }
    return notification;
  }

  public final String getTestingVariant() {
    return mTestingVariant;
  }

  public final Long getUtcTime() {
    return mUtcTime;
  }

  public PushNotification<?> getNotification() {
    return getContent();
  }
  
}
