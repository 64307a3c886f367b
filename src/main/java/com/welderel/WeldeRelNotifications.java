/*
 * Integer ids for the app's notification kinds: 0 means no notification, and each kind has its own
 * value from 1 to 5.
 */
package com.welderel;

public interface WeldeRelNotifications {

	public final static int NOTIFICATION_ID_NONE = 0;
	
	public final static int NOTIFICATION_ID_FLIGHT_REMINDER = 1;
	
	public final static int NOTIFICATION_ID_C2DM_MESSAGES = 2;
	
	public final static int NOTIFICATION_ID_SYNC_CHANGES = 3;
	
	public final static int NOTIFICATION_ID_FLIGHT_ALERT = 4;
	
	public final static int NOTIFICATION_ID_BILLING = 5;

}
