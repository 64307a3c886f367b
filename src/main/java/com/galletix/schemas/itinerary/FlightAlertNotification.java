/*
 * Marks a notification as a flight alert and adds no members of its own.
 */
package com.galletix.schemas.itinerary;

public class FlightAlertNotification extends NotificationBase {
		
}
