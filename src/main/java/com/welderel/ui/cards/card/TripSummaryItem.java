/*
 * One summary item: icon resource, title, description and an optional action that a tap opens.
 */
package com.welderel.ui.cards.card;

import com.galletix.schemas.itinerary.NotificationAction;

public class TripSummaryItem {
	public int iconRes;
	public String title;
	public String description;
	public NotificationAction itinerary;
}
