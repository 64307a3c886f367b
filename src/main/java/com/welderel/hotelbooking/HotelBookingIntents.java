/*
 * Static helpers that create the booking, results and details intents and read or write their
 * extras under fixed string keys. Availability params, reservation and booking data are each put
 * and read under one shared key, so sender and receiver must agree on the stored type.
 */
package com.welderel.hotelbooking;

import android.content.Context;
import android.content.Intent;

import com.galletix.booking.HotelAvailabilityRequestParams;
import com.welderel.R;
import com.welderel.utils.IntentUtils;

import java.io.Serializable;

public final class HotelBookingIntents {

  public static Intent newBookingIntent(Context context) {
    // The target activity class comes from a string resource, so it can change through resources
    // without code changes.
    return IntentUtils.createComponentIntentFromRes(context, R.string.variant_hotel_booking_activity_class_name);
  }

  public static HotelAvailabilityRequestParams getAvailabilityParams(Intent intent) {
    return IntentUtils.getSerializableExtra(intent, "INTENT_KEY_HOTEL_AVAILABILITY_PARAMS", HotelAvailabilityRequestParams.class);
  }

  /**
   * The caller passes the expected class, and the value must have been stored by putReservation
   * under the same key.
   */
  public static <D extends Object & Serializable> D getReservation(Intent intent, Class<D> cls) {
		return IntentUtils.getSerializableExtra(intent, "INTENT_KEY_HOTEL_BOOKING_RESERVATION", cls);
  }

	public static void putAvailabilityParams(Intent intent, HotelAvailabilityRequestParams params) {
		intent.putExtra("INTENT_KEY_HOTEL_AVAILABILITY_PARAMS", params);
	}

  public static void putReservation(Intent intent, Serializable param) {
		intent.putExtra("INTENT_KEY_HOTEL_BOOKING_RESERVATION", param);
  }

	public static void putSuggestion(Intent intent, String suggestion) {
		intent.putExtra("SUGGESTION_KEY_1", suggestion);
	}

	public static Intent newResultsIntent(Context context) {
		return IntentUtils.createComponentIntentFromRes(context, R.string.variant_hotel_results_activity_class_name);
	}

	public static <D extends Object & Serializable> D getBookingData(Intent intent, Class<D> cls) {
		return IntentUtils.getSerializableExtra(intent, "INTENT_KEY_HOTEL_BOOKING_DATA", cls);
	}

	public static void putSearchExtras(Intent intent, HotelAvailabilityRequestParams params) {
		// A null params adds no extras. Otherwise nine fields go in under separate keys: guests,
		// both dates, city, state, country, hotel id and coordinates.
		if(params != null) {
			intent.putExtra("ADULTS_KEY_1", params.getNumOfGuests());
			intent.putExtra("CHECK_IN_DATE_KEY_1", params.getCheckIn());
			intent.putExtra("CHECK_OUT_DATE_KEY_1", params.getCheckOut());
			intent.putExtra("CITY_KEY_1", params.getCity());
			intent.putExtra("STATE_KEY_1", params.getStateCode());
			intent.putExtra("COUNTRY_KEY_1", params.getCountryCode());
			intent.putExtra("HOTEL_IDS_KEY_1", params.gethotelId());
			intent.putExtra("LATITUDE_KEY_1", params.getLatitude());
			intent.putExtra("LONGITUDE_KEY_1", params.getLongitude());
		}
	}

	public static void putBookingData(Intent intent, Serializable bookingData) {
		intent.putExtra("INTENT_KEY_HOTEL_BOOKING_DATA", bookingData);
	}

	public static void putTripSuggestion(Intent intent, String tripId) {
		intent.putExtra("SUGGESTION_KEY_TRIP", tripId);
	}

	public static Intent newDetailsIntent(Context context) {
		return IntentUtils.createComponentIntentFromRes(context, R.string.variant_hotel_details_activity_class_name);
	}

}
