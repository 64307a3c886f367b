package com.galletix.schemas.itinerary;

/**
 * The status of a flight that has none yet: every field is null.
 */
public class NullFlightStatus
	implements ItineraryLabels, FlightStatus
{
	@Override
	public String getTitle() { return null; }
	@Override
	public String getSubtitle() { return null; }
	@Override
	public String getDescription() { return null; }
	@Override
	public String getColor() { return null; }
	@Override
	public String getText() { return null; }
	@Override
	public String getCode() { return null; }
}
