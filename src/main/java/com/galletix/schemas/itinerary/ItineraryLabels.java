/*
 * Declares three text getters: title, subtitle and description.
 */
package com.galletix.schemas.itinerary;

public interface ItineraryLabels
{
	public abstract String getTitle();

	public abstract String getSubtitle();

	public abstract String getDescription();

}
