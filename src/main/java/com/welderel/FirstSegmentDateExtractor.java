/*
 * Reads the start date of a flight's first leg, so every item passed in must be a FlightType with
 * at least one leg.
 */
package com.welderel;

import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.ItineraryDetail;
import com.galletix.schemas.itinerary.ItineraryItem2;

import java.util.Date;

final class FirstSegmentDateExtractor implements DateExtractor
	{

		@Override
		public Date extractDate(final ItineraryItem2 item)
		{
			final FlightType flight = (FlightType) item;
			return ((ItineraryDetail) flight.getLegs().get(0)).getStartDate4();

		}
	}
