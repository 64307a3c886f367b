/*
 * Builds a flight-alert push notification from its JSON object. The current item is filled only
 * when the nested "item" object exists and the item type is "FlightComponent".
 */
package com.welderel.push;

import com.welderel.push.item.CurrentItemFlight;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class FlightAlertPushNotification extends PushNotification<CurrentItemFlight> {

  protected FlightAlertPushNotification() {
    super(FLIGHT_ALERT_NOTIFICATION);
  }

  /**
   * Returns null for a null JSON object. Otherwise it creates the notification and runs the
   * inherited parseFields with the message's utcTime.
   */
  public static FlightAlertPushNotification fromJSON(final JSONObject json, final Long utcTime) throws ParseException,
          JSONException {
    FlightAlertPushNotification itineraryChanged = null;
    if (json != null) {
      itineraryChanged = new FlightAlertPushNotification();
      itineraryChanged.parseFields(json, utcTime);
    }
    return itineraryChanged;
  }

  @Override
  protected CurrentItemFlight parseItem(final String currentItemType, final JSONObject jsonCurrentItem,
          final Long utcTime) {
    CurrentItemFlight currentItem = null;
    if (jsonCurrentItem != null) {
      final JSONObject jsonItem = jsonCurrentItem.optJSONObject("item");
      // Both checks must pass, so type "HotelComponent", or a missing "item" object, leaves the
      // current item null.
      if ((jsonItem != null) && ("FlightComponent".equals(currentItemType))) {
        // Passes the outer current-item object and its nested "item" object together.
        currentItem = CurrentItemFlight.fromJson(jsonCurrentItem, jsonItem, utcTime);
      }
    }
    return currentItem;
  }


}
