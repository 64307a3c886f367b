/*
 * Builds a FlightStats mobile flight-status URL from airline code, flight number and departure
 * date.
 */
package com.welderel.utils;

import com.galletix.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FlightStatsApi {
	private static final String FLIGHT_STATUS_URL = 
				"http://www.flightstats.com/go/Mobile/flightStatusByFlightProcess.do?airlineCode=%s&flightNumber=%s&departureDate=%s";
	
	public static String buildFlightStatusUrl(final String airlineCode, final Integer flightNumber, final Date date) {
		// construct URL
		final SimpleDateFormat sdf = DateUtils.getNeutralSimpleDateFormat("yyyy-MM-dd");
		
		// Values are substituted through %s without URL encoding, a null flightNumber appears as
		// the text null, and the date is formatted as yyyy-MM-dd.
		return String.format(FLIGHT_STATUS_URL, airlineCode, flightNumber, sdf.format(date));
	}
}
