package com.galletix.reporting;

/**
 * Names of the reported events, the app modules and the views they happen in; each name is
 * reported as written (toString()).
 */
public final class ReportingConstants
{
	public enum events
	{
		click, show
	}

	public enum modules
	{
		card, dailyPlan, homeMenu, homeScreen, hotelBooking, itemDetails, settings
	}

	public enum views
	{
		calendarSync, dailyPlan, flightCard, homeMenu, homeScreen, hotelSearchScreen, itemDetails, weatherCard
	}

	private ReportingConstants()
	{
	}
}
