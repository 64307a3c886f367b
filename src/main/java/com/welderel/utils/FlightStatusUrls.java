/*
 * Builds a flight-status lookup link for one airline flight number and departure date.
 */
package com.welderel.utils;

import com.galletix.utils.DateUtils2;
import com.galletix.utils.DatePattern;

import java.util.Date;

public class FlightStatusUrls
{
	public static String flightStatusUrl(String airlineCode, Integer flightNumber, Date date)
	{
		// The date goes through a US-locale formatter with the ISO date pattern, and a null
		// flightNumber formats as the text null.
		return String.format("http://www.flightstats.com/go/Mobile/flightStatusByFlightProcess.do?airlineCode=%s&flightNumber=%s&departureDate=%s",
		                      airlineCode, flightNumber, DateUtils2.createUsFormatter(DatePattern.ISO_DATE).format(date));
	}
}
