/*
 * Turns a NotificationAction into an Intent that opens hotel search, hotel results or car search,
 * and builds car search parameters from a string map. The three action overloads narrow to
 * createTrackedActionIntentWithSource. It checks the action string, then the feature switch, then
 * fills the extras. It returns null for a null, invalid or unrecognized action, for a disabled
 * feature, or for any exception thrown before the intent is created. parseDateParam supplies dates
 * to both builders, and reportSearchEvent attaches an analytics event only when a source value is
 * given.
 */
package com.welderel.utils;

import android.content.Context;
import android.content.Intent;

import com.galletix.booking.HotelAvailabilityRequestParams;
import com.galletix.carbooking.CarAvailabilityRequestParams;
import com.galletix.xml.BaseXmlParser;
import com.galletix.reporting.DirectReportEvent;
import com.galletix.schemas.itinerary.NotificationAction;
import com.galletix.utils.AppConstants;
import com.galletix.utils.DateUtils2;
import com.welderel.ScreenDialogHelper;
import com.welderel.SettingsManager;
import com.welderel.carbooking.CarSearchActivity;
import com.welderel.flightsearch.Airport;
import com.welderel.hotelbooking.HotelBookingIntents;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class IntentFactory {

	
	/**
	 * Tracks by default and passes no source, so no report event is attached.
	 */
	public static Intent createActionIntent(NotificationAction action, Context c) {
		return createTrackedActionIntent(action, c, true);
	}
	
	public static Intent createTrackedActionIntent(NotificationAction action, Context c, boolean track) {
		return createTrackedActionIntentWithSource(action, c, track, null);
	}
	
	/**
	 * The outer catch logs any exception and still returns whatever actionIntent holds at that
	 * moment.
	 */
	public static Intent createTrackedActionIntentWithSource(NotificationAction action, Context c, boolean track, String sourceValue) {
		if (action == null) return null;
		Intent actionIntent = null;
		try {
			String strActionIntent = action.getAction();
			if (AppConstants.isValidAction(strActionIntent)) {				
				if ("OPEN_SEARCH_HOTEL_SCREEN".equals(strActionIntent)) {
					
					// Hotel actions are gated by SettingsManager, while the car action below uses
					// the static AppConstants switch.
					if (SettingsManager.getInstance(c).isHotelBookingEnabled()) {
						actionIntent = HotelBookingIntents.newBookingIntent(c);
						// When tracking is on, hotel intents get session id S_MAL and the car
						// intent gets S_MCL.
						if(track) ScreenDialogHelper.putSessionId(actionIntent, "S_MAL");
						if(sourceValue != null) {
		        			reportSearchEvent(actionIntent, sourceValue, "hotelBooking", "search");
		        		}
						actionIntent.putExtra("ANALITICS_PARAMETER_KEY", "&utm_source=mobile&utm_medium=banner&utm_campaign=banner");						
						// The provider key becomes the hotel suggestion here, while the car branch
						// stores it under SUGGESTION_KEY_1.
						HotelBookingIntents.putSuggestion(actionIntent, action.getProviderKey());
						actionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
				}
				else if ("BOOK_HOTEL".equals(strActionIntent)) {	
					
					if (SettingsManager.getInstance(c).isHotelBookingEnabled()) {
						Map<String, String> extras = action.getExtras();
	    				HotelAvailabilityRequestParams searchRequestParams = new HotelAvailabilityRequestParams();
	    				searchRequestParams.setCountryCode(extras.get("countryID"));
	    				searchRequestParams.setCity(extras.get("city"));
	    				searchRequestParams.setStateCode(extras.get("stateId"));
	    				// Integer.parseInt throws when numberOfTravelers is missing or not a
	    				// number. The outer catch then returns null, because actionIntent is
	    				// assigned only after all parameters are built.
	    				searchRequestParams.setNumOfGuests(Integer.parseInt(extras.get("numberOfTravelers")));
	    				if (extras.containsKey("longCity") && extras.containsKey("latCity")) {
		    				try {
								// Both coordinates are parsed before any setter runs. A bad value
								// therefore leaves longitude, latitude and setUseLatLong
								// untouched, logs a warning, and building continues.
								double dLong = Double.parseDouble(extras.get("longCity"));
								double dLat = Double.parseDouble(extras.get("latCity"));
								searchRequestParams.setLongitude(dLong);
								searchRequestParams.setLatitude(dLat);			
								searchRequestParams.setUseLatLong(true);
								searchRequestParams.setIsUserCurrentLocation(false);
		        			} catch (Exception e) {
		        				DebugLog.logWarningThrowable("TripMessageActionResolver", "Failed to parseDouble", e);
		        			}
	    				}
	    				
	    				// A missing or unparseable date arrives here as new Date(0) from
	    				// parseDateParam.
	    				Date checkInDate = DateUtils2.toLocalStartOfDay(parseDateParam("checkInDate", extras));
	    				Calendar checkIn = Calendar.getInstance();
	    				checkIn.setTime(checkInDate);
	    				searchRequestParams.setCheckIn(checkIn);
	    				
	    				Date checkOutDate = DateUtils2.toLocalStartOfDay(parseDateParam("checkOutDate", extras));
	    				Calendar checkOut = Calendar.getInstance();
	    				checkOut.setTime(checkOutDate);
	    				searchRequestParams.setCheckOut(checkOut);
	    				
	    				// The top and sub GUIDs come from the same settings singleton used for the
	    				// enabled check.
	    				SettingsManager settingsManager = SettingsManager.getInstance(c);
	    				searchRequestParams.setTopGuid(settingsManager.getTopGuid());
	    				searchRequestParams.setSubGuid(settingsManager.getSubGuid());
	    				
	    				actionIntent = HotelBookingIntents.newResultsIntent(c);
	        			if(track) ScreenDialogHelper.putSessionId(actionIntent, "S_MAL");	        			
	        			if(sourceValue != null) {
		        			reportSearchEvent(actionIntent, sourceValue, "hotelBooking", "search");
		        		}
	        			
	        			HotelBookingIntents.putAvailabilityParams(actionIntent, searchRequestParams);
					}
				}
				else if ("ACTION_OPEN_SEARCH_CAR_SCREEN".equals(strActionIntent)) {
					if (AppConstants.isCarBookingEnabled()) {
        				// Unlike the hotel intents, the car search intent is created directly for
        				// CarSearchActivity.
        				actionIntent = new Intent(c, CarSearchActivity.class);
        				if(track)  {
        					ScreenDialogHelper.putSessionId(actionIntent, "S_MCL");
        				}
        				actionIntent.putExtra("SUGGESTION_KEY_1", action.getProviderKey());
						actionIntent.putExtra("ANALITICS_PARAMETER_KEY", "&utm_source=mobile&utm_medium=banner&utm_campaign=banner");
        				actionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
				}
			}
		} catch (Exception e) {
			DebugLog.logErrorThrowable("TripMessageActionResolver", "Failed to presolve action", e);
		}
		return actionIntent;
	}
	
	/**
	 * Missing map keys give null airport fields, and missing times become the epoch before
	 * truncation. Each Calendar starts from getLocalNowCalendar and is then overwritten with
	 * setTime, so only its zone and settings carry over, not its time.
	 */
	public static CarAvailabilityRequestParams createCarSearchParams(Map<String, String> extras) {
		CarAvailabilityRequestParams searchRequestParams = new CarAvailabilityRequestParams();
		Airport pickInAirport = new Airport(extras.get("pickupAirportCode"), extras.get("pickupAirportName"), extras.get("pickupCity"), extras.get("pickupStateID"), extras.get("pickupCountryID")); 
		searchRequestParams.setPickUpAirport(pickInAirport);
		
		Date pickupTime = DateUtils2.truncateToMinute(parseDateParam("pickUpTime", extras));
		Calendar pickupTimeCal = DateUtils2.getLocalNowCalendar();
		pickupTimeCal.setTime(pickupTime);
		searchRequestParams.setPickUpDate(pickupTimeCal);
		
		Airport dropOffAirport = new Airport(extras.get("dropOffAirportCode"), extras.get("dropOffAirportName"), extras.get("dropOffCity"), extras.get("dropOffStateID"), extras.get("dropOffCountryID"));
		searchRequestParams.setDropOffAirport(dropOffAirport);
		
		Date dropOffTime = DateUtils2.truncateToMinute(parseDateParam("dropOffTime", extras));
		Calendar dropOffCal = DateUtils2.getLocalNowCalendar();
		dropOffCal.setTime(dropOffTime);
		searchRequestParams.setDropOffDate(dropOffCal);
		
		
		return searchRequestParams;
	}
	
	/**
	 * Never returns null: when BaseXmlParser.parseDateRaw yields null, the result is new Date(0),
	 * the epoch. A null params map throws NullPointerException.
	 */
	public static Date parseDateParam (String paramName, Map<String, String> params) {
		Date ret = BaseXmlParser.parseDateRaw(params.get(paramName));
		if (ret == null) {
			ret = new Date(0);
		} 
		return ret;
	}
	
	/**
	 * Builds an event with module enter, the given view, element and type, and an empty event
	 * name. It stores the event as an externalizable extra under
	 * EXTRA_PENDING_DIRECT_REPORT_EVENT.
	 */
	private static void reportSearchEvent(Intent intent, String elemntValue, String viewValue, String eventValue) {
		DirectReportEvent event = new DirectReportEvent();
		event.setModule("enter"); 
		event.setView(viewValue); 
		event.setElement(elemntValue); 
		event.setEvent("");  
		event.setType(eventValue);
		IntentUtils.putExternalizable(intent, "EXTRA_PENDING_DIRECT_REPORT_EVENT", event);
	}
	
}
