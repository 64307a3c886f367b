package com.welderel;

import com.galletix.schemas.itinerary.FlightType;

import java.util.Comparator;
import java.util.Date;

final class AirItemComparator implements Comparator<FlightType>
	{
	/**
	 * Places flights with earlier departures before.
	 */
		public int compare(final FlightType flight, final FlightType flight2)
		{

			final Date t1 = flight.getStartDateLocal();
			final Date t2 = flight2.getStartDateLocal();

			// A missing date sorts after any present date, so the ordering stays consistent.
			if (t1 == null || t2 == null)
			{
				return t1 == null ? (t2 == null ? 0 : 1) : -1;
			}

			return t1.compareTo(t2);
		}
	}
