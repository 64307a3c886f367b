/*
 * Marks a notification as a reminder; it adds nothing to NotificationBase.
 */
package com.galletix.schemas.itinerary;

public class ReminderNotification extends NotificationBase {
}
