/*
 * Defines integer ids and string names for scheduled event and notification types and converts
 * between them. Name-to-id lookups use a HashMap filled once in the static initializer from two
 * parallel arrays, while id-to-name lookups use a switch over the same constants. The event and
 * notification methods share these helpers, so both kinds use one id space; unmatched input gives
 * UNKNOWN one way and null the other.
 */
package com.welderel.notifications;

import java.util.HashMap;

public class ScheduledEventType {
	public static final int UNKNOWN = 0;
	
	public static final int TRIP = 30;
	public static final int FLIGHT_CONNECTION = 17;
	public static final int FLIGHT_ARRIVAL = 19;
	public static final int FLIGHT_CHECKIN = 16;
	public static final int FLIGHT_DEPARTURE = 18;
	public static final int HOTEL_CHECKIN = 20;
	public static final int HOTEL_CHECKOUT = 21;
	public static final int HOTEL_NIGHT = 22;
	public static final int CAR_PICKUP  = 23;
	public static final int CAR_DROPOFF  = 24;
	public static final int TRAIN_DEPARTURE  = 25;
	public static final int TRAIN_ARRIVAL  = 26;
	public static final int TRAIN_CHANGE  = 27;
	public static final int MEETING  = 28;
	public static final int WELCOME = 29;


	public static final String TYPE_STRING_FLIGHT_CONNECTION = "FLIGHT_CONNECTION";
	public static final String TYPE_STRING_FLIGHT_ARRIVAL = "FLIGHT_ARRIVAL";
	public static final String TYPE_STRING_FLIGHT_CHECKIN = "FLIGHT_CHECKIN";

	/**
	 * The departure name is "FLIGHT", not the constant's own name, so lookups and
	 * isFlightDepartureNotificationType expect that exact text.
	 */
	public static final String TYPE_STRING_FLIGHT_DEPARTURE = "FLIGHT";
	
	public static final String TYPE_STRING_HOTEL_CHECKIN = "HOTEL_CHECKIN";
	public static final String TYPE_STRING_HOTEL_CHECKOUT = "HOTEL_CHECKOUT";
	public static final String TYPE_STRING_HOTEL_NIGHT = "HOTEL_NIGHT";
	public static final String TYPE_STRING_CAR_PICKUP = "CAR_PICKUP";
	public static final String TYPE_STRING_CAR_DROPOFF = "CAR_DROPOFF";
	
	public static final String TYPE_STRING_TRAIN_DEPARTURE = "TRAIN_DEPARTURE";
	public static final String TYPE_STRING_TRAIN_ARRIVAL = "TRAIN_ARRIVAL";
	public static final String TYPE_STRING_TRAIN_CHANGE = "TRAIN_CHANGE";
	public static final String TYPE_STRING_MEETING = "MEETING";
	public static final String TYPE_STRING_TRIP = "TRIP";
	public static final String TYPE_STRING_WELCOME = "WELCOME";
	
	/**
	 * Filled only by init; its keys are the TYPE_STRING values.
	 */
	private static final HashMap<String, Integer>	mTypeStringToTypeId;
  
  static 
  {
	  mTypeStringToTypeId = new HashMap<String, Integer>();	  
	  // Runs once when the class is loaded, before any static method can query the map.
	  init();
  }
  
  private static final void init()
  {
	// intTypes and stringTypes are parallel: entry i of one pairs with entry i of the other, so a
	// new type needs an entry at the same index in both arrays.
	final int[] intTypes = {
			TRIP,
			FLIGHT_CONNECTION,
			FLIGHT_ARRIVAL,
			FLIGHT_CHECKIN,
			FLIGHT_DEPARTURE,
			HOTEL_CHECKIN,
			HOTEL_NIGHT,
			HOTEL_CHECKOUT,
			CAR_PICKUP,
			CAR_DROPOFF,
			TRAIN_DEPARTURE,
			TRAIN_ARRIVAL,
			TRAIN_CHANGE,
			MEETING,
			WELCOME
			};
	final String[] stringTypes = {
			TYPE_STRING_TRIP,
			TYPE_STRING_FLIGHT_CONNECTION,
			TYPE_STRING_FLIGHT_ARRIVAL,
			TYPE_STRING_FLIGHT_CHECKIN,
			TYPE_STRING_FLIGHT_DEPARTURE,
			TYPE_STRING_HOTEL_CHECKIN,
			TYPE_STRING_HOTEL_NIGHT,
			TYPE_STRING_HOTEL_CHECKOUT,
			TYPE_STRING_CAR_PICKUP,
			TYPE_STRING_CAR_DROPOFF,
			TYPE_STRING_TRAIN_DEPARTURE,
			TYPE_STRING_TRAIN_ARRIVAL,
			TYPE_STRING_TRAIN_CHANGE,
			TYPE_STRING_MEETING,
			TYPE_STRING_WELCOME
			};
	
	// The bound comes from intTypes; both arrays hold 15 entries, so every name is mapped, e.g.
	// index 6 pairs TYPE_STRING_HOTEL_NIGHT with HOTEL_NIGHT.
	for(int i = 0 ; i < intTypes.length ; ++i)
	{
		Integer intType = intTypes[i];
		String stringType = stringTypes[i];
		mTypeStringToTypeId.put(stringType, intType);
	}
  }
  
  public static int getUnknownEventId()
  {
	  return UNKNOWN;
  }
  
  public static int getEventIdFromEventType(String eventType)
  {
	  return getIntIdFromString(eventType);
  }
  
  /**
   * True only when the name resolves to id; a null or unknown name resolves to UNKNOWN, so it
   * matches id 0.
   */
  public static boolean isEventIdMatchName(int id, String eventType)
  {
	  return id == getEventIdFromEventType(eventType);
  }
  
  public static int getUnknownNotificationId()
  {
	  return UNKNOWN;
  }
  
  public static int getNotificationIdFromNotificationType(String notificationType)
  {
	  return getIntIdFromString(notificationType);
  }

  public static boolean isNotificationIdMatchName(int id, String notificationType)
  {
	  return id == getNotificationIdFromNotificationType(notificationType);
  }
  
  private static int getIntIdFromString(String typeAsString)
  {
	  // Null or unregistered names, including ones that differ only in case because HashMap keys
	  // compare with equals, return UNKNOWN.
	  int id = UNKNOWN;
	  if ((typeAsString != null))
	  {
		  Integer storedId = mTypeStringToTypeId.get(typeAsString);
		  if (storedId != null)
		  {
			  id = storedId;
		  }
	  }
	  return id;
  }
  
  public static String getEventNameFromEventId(int id)
  {
	  return getStringFromIntId(id);
  }
  
  public static String getNotificationNameFromNotificationId(int eventId)
  {
	  return getStringFromIntId(eventId);
  }
  
  private static String getStringFromIntId(int id)
  {
	  // Ids without a case, UNKNOWN included, leave str null, so callers get null rather than a
	  // name.
	  String str = null;
	  switch(id)
	  {
	  	case TRIP:
	  	{
	  		str = TYPE_STRING_TRIP;
	  		break;
	  	}
	  	case FLIGHT_CONNECTION:
	  	{
	  		str = TYPE_STRING_FLIGHT_CONNECTION;
	  		break;
	  	}
	  	case FLIGHT_ARRIVAL:
	  	{
	  		str = TYPE_STRING_FLIGHT_ARRIVAL;
	  		break;
	  	}	  	
	  	case FLIGHT_CHECKIN:
	  	{
	  		str = TYPE_STRING_FLIGHT_CHECKIN;
	  		break;
	  	}
	  	case FLIGHT_DEPARTURE:
	  	{
	  		// Round trip: FLIGHT_DEPARTURE gives "FLIGHT", which getIntIdFromString maps back to
	  		// FLIGHT_DEPARTURE.
	  		str = TYPE_STRING_FLIGHT_DEPARTURE;
	  		break;
	  	}
	  	case HOTEL_CHECKIN:
	  	{
	  		str = TYPE_STRING_HOTEL_CHECKIN;
	  		break;
	  	}
	  	case HOTEL_CHECKOUT:
	  	{
	  		str = TYPE_STRING_HOTEL_CHECKOUT;
	  		break;
	  	}
	  	case HOTEL_NIGHT:
	  	{
	  		str = TYPE_STRING_HOTEL_NIGHT;
	  		break;
	  	}
	  	case CAR_PICKUP:
	  	{
	  		str = TYPE_STRING_CAR_PICKUP;
	  		break;
	  	}
	  	case CAR_DROPOFF:
	  	{
	  		str = TYPE_STRING_CAR_DROPOFF;
	  		break;
	  	}
	  	case TRAIN_DEPARTURE:
	  	{
	  		str = TYPE_STRING_TRAIN_DEPARTURE;
	  		break;
	  	}
	  	case TRAIN_ARRIVAL:
	  	{
	  		str = TYPE_STRING_TRAIN_ARRIVAL;
	  		break;
	  	}
	  	case TRAIN_CHANGE:
	  	{
	  		str = TYPE_STRING_TRAIN_CHANGE;
	  		break;
	  	}
	  	case MEETING:
	  	{
	  		str = TYPE_STRING_MEETING;
	  		break;
	  	}
	  	case WELCOME:
	  	{
	  		str = TYPE_STRING_WELCOME;
	  		break;
	  	}
	  }
	  
	  return str;
  }
  
  public static boolean isFlightDepartureNotificationType(String type)
  {
	// Calling equals on the constant lets a null type return false instead of throwing.
	return TYPE_STRING_FLIGHT_DEPARTURE.equals(type);  
  }
}
