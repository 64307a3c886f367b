package com.welderel.notifications;

import android.content.Context;

import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.HotelItem;
import com.galletix.schemas.itinerary.ItineraryDetail;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.Location;
import com.galletix.utils.AppConstants;
import com.galletix.utils.DateUtils;
import com.galletix.utils.DateUtils2;
import com.welderel.AppContext;
import com.welderel.AppSettings;
import com.welderel.TripRepository;
import com.welderel.share.SocialShareSupport;
import com.welderel.utils.ContextFileStore;
import com.welderel.utils.DataStreams;
import com.welderel.utils.DebugLog;
import com.welderel.utils.RequestTask;
import com.welderel.utils.http2.RequestConfig;
import com.welderel.utils.http.FileCacheResponseHandler;
import com.welderel.utils.http.InputStreamResponseHandler;
import com.welderel.utils.http.RequestBuilders;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Builds a one-line travel status from the current trip, or from the next trip found within 14
 * days. The status index picks a format, first from the downloaded texts file (line N serves
 * status N), otherwise from defaultFormats.
 */
public class TripStatusNotifier {

	static private final String TAG = "TripStatus";

	// Trip status types, used as indexes into the format arrays
	private static final int TWO_WEEKS_BEFORE_TRIP = 0;
	private static final int ONE_DAY_BEFORE_TRIP = 1;
	private static final int ALMOST_A_DAY_BEFORE_TRIP = 2;
	private static final int TWELVE_HOURS_BEFORE_TRIP = 3;
	private static final int DURING_DEPARTING_FLIGHT = 4;
	private static final int FIRST_DAY_OF_TRIP = 5;
	private static final int FIRST_DAY_OF_TRIP_AT_HOTEL = 6;
	private static final int SECOND_DAY_OF_TRIP = 7;
	private static final int THIRD_OR_LATER_DAY_OF_TRIP = 8;
	private static final int DAY_BEFORE_RETURN_FLIGHT = 9;
	private static final int ALMOST_A_DAY_BEFORE_RETURN_FLIGHT = 10;
	private static final int TWELVE_HOURS_BEFORE_RETURN_FLIGHT = 11;
	private static final int DURING_RETURN_FLIGHT = 12;
	/**
	 * The same index addresses statusTypes, defaultFormats and the lines of the texts file, so all
	 * three must keep this order.
	 */
	private static final int NON_TRIP = 13;

	static public final String[] statusTypes = {
			"TWO_WEEKS_BEFORE_TRIP",
			"ONE_DAY_BEFORE_TRIP",
			"ALMOST_A_DAY_BEFORE_TRIP",
			"TWELVE_HOURS_BEFORE_TRIP",
			"DURING_DEPARTING_FLIGHT",
			"FIRST_DAY_OF_TRIP",
			"FIRST_DAY_OF_TRIP_AT_HOTEL",
			"SECOND_DAY_OF_TRIP",
			"THIRD_OR_LATER_DAY_OF_TRIP",
			"DAY_BEFORE_RETURN_FLIGHT",
			"ALMOST_A_DAY_BEFORE_RETURN_FLIGHT",
			"TWELVE_HOURS_BEFORE_RETURN_FLIGHT",
			"DURING_RETURN_FLIGHT",
			"NON_TRIP" };

	/**
	 * Positional specifiers are one above the params slot: %1$s is TRIP_CITY_NAME (0), %9$s is
	 * TRIP_DURATION_INCLUDING_FLIGHT_TIME_IN_DAYS (8), and %12$s is LOCAL_WEATHER_DESC (11).
	 */
	private static final String[] defaultFormats = {
			"I'm flying to %1$s in %5$s days",
			"I'm flying to %1$s tomorrow, will be there for %9$s days",
			"Flying to %1$s later today, will be there for %9$s days",
			"Getting on a plane to %1$s in %3$s hour(s). I'll be there for %9$s days",
			"On a plane to %1$s. Will be there for %9$s days",
			"In %8$s. Here for %10$s days",
			"In %8$s, staying at %2$s. Here for %10$s days",
			"In %8$s. %12$s",
			"In %8$s. Back in %11$s days",
			"Flying back home from %1$s tomorrow",
			"Flying home from %1$s later today",
			"Flying home from %1$s in %6$s hour(s)",
			"Flying home from %1$s",
			"Where are you going? Someplace exotic?", "www.travelstatus.example %12$s" };
	/**
	 * Slots in the params array, which has 12 entries, so the highest valid slot is 11.
	 */
	private static final int TRIP_CITY_NAME = 0;
	private static final int CURRENT_HOTEL_NAME = 1;
	private static final int HOURS_TILL_START_OF_FIRST_FLIGHT = 2;
	private static final int HOURS_TILL_END_OF_FIRST_FLIGHT = 3;
	private static final int DAYS_TILL_START_OF_FIRST_FLIGHT = 4;
	private static final int HOURS_TILL_START_OF_LAST_FLIGHT = 5;
	private static final int HOURS_TILL_END_OF_LAST_FLIGHT = 6;
	private static final int NEXT_EVENT_CITY_NAME = 7;
	private static final int TRIP_DURATION_INCLUDING_FLIGHT_TIME_IN_DAYS = 8;
	private static final int TRIP_DURATION_IN_DAYS = 9;
	private static final int DAYS_TILL_TRIP_END = 10;
	private static final int LOCAL_WEATHER_DESC = 11;

	final static private String fileName = "facebooktexts.txt";
	/**
	 * Zero means no texts are held, so loadFileTexts reads the file again on each call until it
	 * gets at least one line.
	 */
	private int fileTextCount = 0;
	private String[] fileFacebookTexts;

	/**
	 * Set by findFlightBoundaries. Where no fitting flight exists, the itinerary start or end date
	 * is used instead.
	 */
	private Date firstFlightArrival, firstFlightDeparture, lastFlightArrival,
			lastFlightDeparture;

	// Return index of the String to format and the formatting variables
	private int computeStatusIndex(Object[] params) {
		Context context = AppContext.getContext();
		AppSettings appSettings = AppSettings.getInstance(context);
		Calendar calendar = appSettings.getSyncStatus().currentCalendar();
		Date now = calendar.getTime();
		Itinerary itinerary = getValidItineraryByDate(now);
		int i;
		if (itinerary != null) {
			findFlightBoundaries(itinerary);
			// A trip whose return flight has landed counts as no trip, so the search below looks
			// for the next one.
			boolean tripOver = DateUtils2.isBefore(lastFlightArrival, now);
			// if trip is in the past
			if (tripOver) {
				// not a trip
				itinerary = null;
			}
		}
		// no current trip, or the first flight has not landed yet
		if ((itinerary == null) || DateUtils2.isBefore(now, this.firstFlightArrival)) {
			// next Itinerary
			calendar = appSettings.getSyncStatus().currentCalendar();
			// Checks tomorrow through 14 days ahead; each pass adds one day.
			for (int day = 1; (day <= 14) && (itinerary == null); ++day) {
				// move to the next day
				calendar.add(Calendar.DATE, 1);
				itinerary = getValidItineraryByDate(calendar
						.getTime());
			}
			// no trip
			if (itinerary == null) {
				return NON_TRIP;
			}
			// get flight boundaries
			findFlightBoundaries(itinerary);
			// how far away is the first flight? get day with time removed
			long daysTillFirstFlight = DateUtils2.calendarDaysBetween(
					DateUtils2.startOfDay(now),
					DateUtils2.startOfDay(firstFlightDeparture));
			// how far away is first flight? hours
			long hoursTillFirstFlight = (firstFlightDeparture.getTime() - now.getTime())

			/ DateUtils.MILLIS_ONE_HOUR;
			// Integer division truncates, so 90 minutes gives 1. Anything under an hour, including
			// a departure already passed, also shows as 1.
			if (hoursTillFirstFlight < 1L)
				hoursTillFirstFlight = 1L;
			// hours till the first flight lands
			long hoursTillFirstArrival = (firstFlightArrival.getTime() - now.getTime())
					/ DateUtils.MILLIS_ONE_HOUR;
			// length of the entire trip?
			long tripDays = DateUtils2.calendarDaysBetween(
					DateUtils2.startOfDay(firstFlightArrival),
					DateUtils2.startOfDay(lastFlightDeparture)) + 1L;
			// length of trip including flights?
			long tripDaysWithFlights = DateUtils2.calendarDaysBetween(
					DateUtils2.startOfDay(firstFlightDeparture),
					DateUtils2.startOfDay(lastFlightArrival)) + 1L;
			params[TRIP_CITY_NAME] = SocialShareSupport.getCityName(itinerary);
			params[NEXT_EVENT_CITY_NAME] = SocialShareSupport.getCityName(itinerary);
			params[HOURS_TILL_START_OF_FIRST_FLIGHT] = Long.toString(hoursTillFirstFlight);
			// Not clamped: it is 0 when landing is under an hour away.
			params[HOURS_TILL_END_OF_FIRST_FLIGHT] = Long.toString(hoursTillFirstArrival);
			params[DAYS_TILL_START_OF_FIRST_FLIGHT] = Long.toString(daysTillFirstFlight);
			// The +1 counts both end days: landing Monday and flying back Wednesday gives 3. The
			// version with flights runs from the first departure day to the last arrival day.
			params[TRIP_DURATION_IN_DAYS] = Long.toString(tripDays);
			params[TRIP_DURATION_INCLUDING_FLIGHT_TIME_IN_DAYS] = Long
					.toString(tripDaysWithFlights);

			// more than two weeks away from the trip: not a trip yet
			if (daysTillFirstFlight > 14L)
				i = NON_TRIP;
			// two to fourteen days away
			else if ((daysTillFirstFlight <= 14L) && (daysTillFirstFlight >= 2L))
				i = TWO_WEEKS_BEFORE_TRIP;
			// if 1 day away and more than 12 hours to the first flight
			else if ((daysTillFirstFlight == 1L) && (hoursTillFirstFlight > 12L))
				i = ONE_DAY_BEFORE_TRIP;
			// if the first flight is today, more than 12 hours away
			else if ((daysTillFirstFlight == 0L) && (hoursTillFirstFlight > 12L))
				i = ALMOST_A_DAY_BEFORE_TRIP;
			// we are in a flight
			else if (DateUtils2.isBetweenInclusive(now,
					firstFlightDeparture, firstFlightArrival))
				i = DURING_DEPARTING_FLIGHT;
			// 12 hours or less to the first flight
			else {
				// Reached for a departure within 12 hours. For example, at 22:00 with a flight at
				// 06:00 tomorrow, the flight is one calendar day away but only 8 hours, so
				// ONE_DAY_BEFORE_TRIP does not apply.
				i = TWELVE_HOURS_BEFORE_TRIP;
			}
			return i;
		}

		// the hotel stayed at today, if any
		String currentHotelName = null;
		// Type 3 items are read as HotelItem. A stay matches from the start of the check-in day to
		// the end of the check-out day, and a later match in the list overwrites an earlier one.
		for (ItineraryItem2 item : itinerary.getItems()) {
			if ((item != null) && (item.getItemType() == 3)
					&& DateUtils2.isBetweenInclusive(now,
							DateUtils2.startOfDay(((HotelItem) item).getCheckin()),
							DateUtils2.endOfDay(((HotelItem) item).getCheckout())))
				currentHotelName = ((HotelItem) item).getHotelName();
		}
		// how far away is the return flight? hours
		long hoursTillLastFlight = (lastFlightDeparture.getTime() - now.getTime())
				/ DateUtils.MILLIS_ONE_HOUR;
		// if within an hour
		if (hoursTillLastFlight < 1L)
			hoursTillLastFlight = 1L;
		// hours till the return flight lands
		long hoursTillLastArrival = (lastFlightArrival.getTime() - now.getTime())
				/ DateUtils.MILLIS_ONE_HOUR;
		// get the local itinerary location
		Location location = TripRepository.getLocation(itinerary
				.getId());
		// Counts today and the return day, so Monday now with a Wednesday return gives 3.
		long daysTillTripEnd = DateUtils2.calendarDaysBetween(
				DateUtils2.startOfDay(now),
				DateUtils2.startOfDay(lastFlightDeparture)) + 1L;
		long tripDays = DateUtils2.calendarDaysBetween(
				DateUtils2.startOfDay(firstFlightArrival),
				DateUtils2.startOfDay(lastFlightDeparture)) + 1L;
		long tripDaysWithFlights = DateUtils2.calendarDaysBetween(
				DateUtils2.startOfDay(firstFlightDeparture),
				DateUtils2.startOfDay(lastFlightArrival)) + 1L;

		params[CURRENT_HOTEL_NAME] = currentHotelName;
		params[HOURS_TILL_START_OF_LAST_FLIGHT] = Long.toString(hoursTillLastFlight);
		params[HOURS_TILL_END_OF_LAST_FLIGHT] = Long.toString(hoursTillLastArrival);
		// Falls back to the trip destination when no location or city is known.
		params[NEXT_EVENT_CITY_NAME] = SocialShareSupport.getCityName(itinerary);
		// is there a location associated with this trip
		if (location != null) {
			// if so, set it to the city's name
			if (location.getCity() != null)
				params[NEXT_EVENT_CITY_NAME] = location
						.getCity();
		}
		params[TRIP_CITY_NAME] = SocialShareSupport.getCityName(itinerary);
		params[DAYS_TILL_TRIP_END] = Long.toString(daysTillTripEnd);
		params[TRIP_DURATION_IN_DAYS] = Long.toString(tripDays);
		params[TRIP_DURATION_INCLUDING_FLIGHT_TIME_IN_DAYS] = Long
				.toString(tripDaysWithFlights);
		if (location == null)
			DebugLog.logDebug(TAG, "nextLocation is null");
		if ((location != null) && (location.getCity() == null)) {
			String tag = TAG;
			StringBuilder message = new StringBuilder();
			String prefix = "nextLocation.getCity() is null. getId,getLocationId,getCityId = ";
			DebugLog.logDebug(
					tag,
					message.append(prefix).append(location.getId())
							.append(",").append(location.getLocationId())
							.append(",").append(location.getCityId())
							.toString());
		}
		// if time is between the last flight departure and arrival
		if (DateUtils2.isBetweenInclusive(now, lastFlightDeparture,
				lastFlightArrival))
			i = DURING_RETURN_FLIGHT;
		else {
			calendar = appSettings.getSyncStatus().currentCalendar();
			calendar.add(Calendar.HOUR, 12);
			Date inTwelveHours = calendar.getTime();
			// does the return flight leave within the next 12 hours
			if ((DateUtils2.isBetweenInclusive(
					lastFlightDeparture,
					now,
					inTwelveHours))
					&& (hoursTillLastFlight <= 12L))
				i = TWELVE_HOURS_BEFORE_RETURN_FLIGHT;
			else {
				// last moment of the first day of the trip
				Date firstDayEnd = DateUtils2.endOfDay(firstFlightArrival);
				// Still on the arrival day. The hotel variant is used only when a stay covers now.
				if (DateUtils2.isBefore(now, firstDayEnd))
					if (currentHotelName == null)
						i = FIRST_DAY_OF_TRIP;
					else {
						i = FIRST_DAY_OF_TRIP_AT_HOTEL;
					}
				else {
					// Cases 1 and 2 never look at the return flight. Only later days test whether
					// it leaves tomorrow or later today.
					switch (DateUtils2
							.calendarDaysBetween(firstDayEnd, now)) {
					case 1:
						i = SECOND_DAY_OF_TRIP;
						break;
					case 2:
						i = THIRD_OR_LATER_DAY_OF_TRIP;
						break;
					default:
						Calendar tomorrowCalendar = appSettings
								.getSyncStatus().currentCalendar();
						// Adds 24 hours to get a time on the next day, then takes that day's
						// bounds.
						tomorrowCalendar.add(Calendar.HOUR, 24);
						Date tomorrowEnd = DateUtils2.endOfDay(tomorrowCalendar
								.getTime());
						Date tomorrowStart = DateUtils2.startOfDay(tomorrowCalendar
								.getTime());
						// A return leaving anywhere tomorrow matches here. A departure between now
						// and tomorrow's start means later today but over 12 hours away, because
						// the 12-hour case was tested first.
						if (DateUtils2.isBetweenInclusive(lastFlightDeparture,
								tomorrowStart, tomorrowEnd)) {
							i = DAY_BEFORE_RETURN_FLIGHT;
						} else if (DateUtils2.isBetweenInclusive(
								lastFlightDeparture, now, tomorrowStart))
							i = ALMOST_A_DAY_BEFORE_RETURN_FLIGHT;
						else
							i = THIRD_OR_LATER_DAY_OF_TRIP;
					}
				}
			}
		}
		return i;
	}

	// Fetch an Itinerary for the received date
	private Itinerary getValidItineraryByDate(Date date) {
		List<Itinerary> trips = new ArrayList<>(TripRepository.findTripsOn(date));
		boolean found = false;
		int index = 0;
		Itinerary itinerary = null;
		// Once a trip is found, continue skips the reset and increment, and the loop ends on the
		// flag with itinerary still set.
		while ((index < trips.size()) & (!found)) {
			// get the next trip
			itinerary = (Itinerary) trips
					.get(index);
			// get the info for the trip
			if ((itinerary != null)
					&& (itinerary.getInfo() != null)
					&& (itinerary.getItems() != null)) {
				String tag = TAG;
				StringBuilder message = new StringBuilder();
				String prefix = "getValidItineraryByDate = ";
				DebugLog.logDebug(
						tag,
						message.append(prefix)
								.append(itinerary.getInfo().getName())
								.toString());
				// the trip counts only if it is not deleted, expired or
				// unassigned and has items
				found = ((itinerary == null)
						|| itinerary.isDeleted()
						|| itinerary.isExpired()
						|| itinerary.isUnassigned() || itinerary
						.getItems().isEmpty()) ? false : true;
			}
			// no need to look up any other Itinerary
			if (found)
				continue;
			itinerary = null;
			index++;
		}

		if (itinerary != null) {
			String tag = TAG;
			StringBuilder message = new StringBuilder();
			String prefix = "getValidItineraryByDate = ";
			DebugLog.logDebug(
					tag,
					message.append(prefix)
							.append(itinerary.getInfo().getName()).toString());
			return itinerary;
		}
		DebugLog.logDebug(TAG, "getValidItineraryByDate = <none>");
		return null;
	}

	/**
	 * Fills %12$s. computeStatusIndex never writes slot 11, so calling this after it loses
	 * nothing.
	 */
	private void fillWeatherVariable(Context context, Object[] params) {
		params[LOCAL_WEATHER_DESC] = AppSettings.getInstance(context)
				.getDailyNotificationWeatherDescription();
	}

	/**
	 * Reads only the first leg of each type 2 item, taking getEndDate4 as departure and
	 * getDeparture as arrival. An empty leg list throws. A flight becomes the last flight only if
	 * it departs after the recorded last arrival, so with overlapping flights the result depends
	 * on item order.
	 */
	private void findFlightBoundaries(Itinerary itinerary) {
		long hoursFromLastArrivalToEnd = 0L;
		// reset result
		firstFlightDeparture = null;
		firstFlightArrival = null;
		lastFlightArrival = null;
		lastFlightDeparture = null;
		// go through the trip legs
		for (ItineraryItem2 item : itinerary.getItems()) {
			// only flights count
			if ((item == null) || (item.getItemType() != 2))
				continue;
			// if this is the first flight departure, or this flight departs
			// earlier than the recorded one
			if ((this.firstFlightDeparture == null)
					|| DateUtils2
							.isAfter(
									this.firstFlightDeparture,
									((ItineraryDetail) ((FlightType) item)
											.getLegs().get(0)).getEndDate4()))
			{
				firstFlightDeparture = ((ItineraryDetail) ((FlightType) item)
						.getLegs().get(0)).getEndDate4();
				firstFlightArrival = ((ItineraryDetail) ((FlightType) item)
						.getLegs().get(0)).getDeparture();
			}
			// if this flight departs after the last recorded flight arrival
			if ((this.lastFlightArrival == null)
					|| DateUtils2
							.isBefore( lastFlightArrival ,
									((ItineraryDetail) ((FlightType) item)
											.getLegs().get(0))
											.getEndDate4()))
			{
				// record it
				lastFlightDeparture = ((ItineraryDetail) ((FlightType) item)
						.getLegs().get(0)).getEndDate4();
				lastFlightArrival = ((ItineraryDetail) ((FlightType) item)
						.getLegs().get(0)).getDeparture();
			}
		}
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebugFormat(TAG,
					"firstFlightDeparture %1$s", this.firstFlightDeparture);
			DebugLog.logDebugFormat(TAG,
					"lastFlightArrival %1$s", this.lastFlightArrival);
			DebugLog.logDebugFormat(TAG,
					"itinerary.getInfo().getStartDate() %1$s", itinerary.getInfo().getStartDate());
			DebugLog.logDebugFormat(TAG,
					"itinerary.getInfo().getEndDate() %1$s", itinerary.getInfo().getEndDate());
		}
		// A first flight leaving 24 hours or more after the itinerary start is replaced by the
		// start date; for example, start Monday 08:00 and flight Tuesday 10:00 gives 26. This runs
		// before the single-flight check, so a lone flight moved aside this way stays as the
		// return flight.
		long hoursFromStartToFirstFlight;
		// if there is a flight
		if (this.firstFlightDeparture != null) {
			// calculate interval and log
			hoursFromStartToFirstFlight = (this.firstFlightDeparture.getTime() - itinerary
					.getInfo().getStartDate().getTime()) / DateUtils.MILLIS_ONE_HOUR;
			DebugLog.logDebug(TAG, "hoursFromItineraryStartToFirstFlightDeparture "
					+ Long.toString(hoursFromStartToFirstFlight));
		} else {
			// no flight
			hoursFromStartToFirstFlight = 0L;
		}
		// if there is no first flight or very long lead time
		if ((this.firstFlightDeparture == null)
				|| (24L <= hoursFromStartToFirstFlight)) {
			// move the first flight to the start day
			this.firstFlightDeparture = itinerary.getInfo().getStartDate();
			this.firstFlightArrival = itinerary.getInfo().getStartDate();
		}
		// a single flight is not a return flight
		if ((this.lastFlightDeparture != null)
				&& (this.firstFlightDeparture
						.equals(this.lastFlightDeparture)))

			// set it to null
			this.lastFlightArrival = null;
		// if there is flight arrival
		if (this.lastFlightArrival != null) {
			// calculate the interval and log
			hoursFromLastArrivalToEnd = (itinerary.getInfo().getEndDate().getTime() - this.lastFlightArrival
					.getTime()) / DateUtils.MILLIS_ONE_HOUR;
			// When this is 24 or more, or no return flight remains, both end fields become the
			// itinerary end date.
			DebugLog.logDebug(TAG, "hoursFrom LastFlightArrival To ItineraryEnd "
					+ Long.toString(hoursFromLastArrivalToEnd));
		}
		// no return flight or long time until the trip end
		if ((this.lastFlightArrival == null)
				|| (24L <= hoursFromLastArrivalToEnd)) {
			// set the flights to the trip end date
			this.lastFlightDeparture = itinerary.getInfo().getEndDate();
			this.lastFlightArrival = itinerary.getInfo().getEndDate();
		}
		// log results
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebugFormat(TAG, "firstFlightDeparture %1$s",
					this.firstFlightDeparture);
			DebugLog.logDebugFormat(TAG, "lastFlightArrival %1$s",
					this.lastFlightArrival);
		}
	}

	/**
	 * Reads at most 25 lines, line N being the format for status N. Lines already loaded are kept,
	 * so a newer download is not read by this instance. A read error keeps the lines read before
	 * it.
	 */
	private void loadFileTexts(Context context) {
		if (fileTextCount > 0)
			return;
		BufferedReader bufferedReader = null;

		FileReader fileReader = null;
		boolean debug = DebugLog.isDebugEnabled();
		// Max number of texts in the file
		final int maxLines = 25;
		fileFacebookTexts = new String[maxLines];
		fileTextCount = 0;
		String fullPath = null;
		try {
			try {
				// Read the downloaded Facebook texts file, if there is one
				fullPath = new ContextFileStore(context, fileName).getAbsolutePath();
				if (debug) {
					DebugLog.logDebug(TAG, "fullPath = " + fullPath);
				}
				fileReader = new FileReader(fullPath);
				bufferedReader = new BufferedReader(fileReader, 4096);
				while (null != (fullPath = bufferedReader.readLine())
						&& fileTextCount < maxLines) {
					if (debug) {
						DebugLog.logDebug(TAG, "fileFacebookTexts["
								+ fileTextCount + "] = " + fullPath);
					}
					fileFacebookTexts[fileTextCount] = fullPath;
					++fileTextCount;
				}
			} catch (FileNotFoundException ex) {
				DebugLog.logDebug(TAG, "FileNotFoundException = " + ex.toString());
			} catch (IOException ex) {
				DebugLog.logDebug(TAG, "IOException = " + ex.toString());
			}
		} finally {
			// Closing the BufferedReader also closes the FileReader it wraps. The FileReader alone
			// is closed when the wrapper was never built.
			DataStreams.closeQuietly(bufferedReader != null ? bufferedReader : fileReader);
		}
		if (debug) {
			DebugLog.logDebug(TAG, "getFileBasedStringsToFormat ends");
		}
		return;
	}

	public String getTripStatusText(Context context) {
		int i;
		// 12 slots back %1$s to %12$s, and String.format ignores slots a format does not
		// reference.
		Object[] params = new Object[12];
		i = computeStatusIndex(params);
		fillWeatherVariable(context, params);

		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(TAG, "Type and Variables and String");
			DebugLog.logDebug(TAG, "tripStatusType " + statusTypes[i]);
			DebugLog.logDebug(TAG, "LOCAL_WEATHER_DESC " + params[LOCAL_WEATHER_DESC]);
			DebugLog.logDebug(TAG, "TRIP_CITY_NAME " + params[TRIP_CITY_NAME]);
			DebugLog.logDebug(TAG, "CURRENT_HOTEL_NAME " + params[CURRENT_HOTEL_NAME]);
			DebugLog.logDebug(TAG, "TRIP_DURATION_IN_DAYS " + params[TRIP_DURATION_IN_DAYS]);
			DebugLog.logDebug(TAG, "HOURS_TILL_START_OF_FIRST_FLIGHT " + params[HOURS_TILL_START_OF_FIRST_FLIGHT]);
			DebugLog.logDebug(TAG, "HOURS_TILL_END_OF_FIRST_FLIGHT " + params[HOURS_TILL_END_OF_FIRST_FLIGHT]);
			DebugLog.logDebug(TAG, "DAYS_TILL_START_OF_FIRST_FLIGHT " + params[DAYS_TILL_START_OF_FIRST_FLIGHT]);
			DebugLog.logDebug(TAG, "HOURS_TILL_START_OF_LAST_FLIGHT " + params[HOURS_TILL_START_OF_LAST_FLIGHT]);
			DebugLog.logDebug(TAG, "HOURS_TILL_END_OF_LAST_FLIGHT " + params[HOURS_TILL_END_OF_LAST_FLIGHT]);
			DebugLog.logDebug(TAG, "DAYS_TILL_TRIP_END " + params[DAYS_TILL_TRIP_END]);
			DebugLog.logDebug(TAG, "NEXT_EVENT_CITY_NAME " + params[NEXT_EVENT_CITY_NAME]);
			DebugLog.logDebug(TAG, "TRIP_DURATION_INCLUDING_FLIGHT_TIME_IN_DAYS "
					+ params[TRIP_DURATION_INCLUDING_FLIGHT_TIME_IN_DAYS]);
		}

		String status = null;

		loadFileTexts(context);
		// Falls back when the file has fewer than i+1 lines. An empty line formats to an empty
		// status, which is not null and so is returned.
		if (i < fileTextCount) {
			try {
				String fileFormat = fileFacebookTexts[i];
				if (DebugLog.isDebugEnabled()) {
					DebugLog.logDebug(TAG, "fileFacebookTexts = " + fileFormat);
				}
				status = String.format(fileFormat, params);
			} catch (Exception ex) { // IllegalFormatException
				status = null;
				if (DebugLog.isWarningEnabled()) {
					DebugLog.logWarning(TAG, "Failed to format fileFacebookTexts: ["
							+ status + "], " + ex);
				}
			}
		}
		if (status == null) {
			// defaultFormats covers every index computeStatusIndex returns, 0 to 13. Null slots
			// print as "null".
			status = String.format(defaultFormats[i], params);
		}

		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(TAG, "formattedString = " + status);
		}
		return status;
	}

	/**
	 * Requests the texts file at most once per 24 hours. The check time is stored before the
	 * request, so a failed download also waits a day. 24*60*60*1000 = 86,400,000 fits in an int.
	 */
	public void refreshFileTexts(Context context) {

		final long msInDay = 24 * 60 * 60 * 1000;
		boolean check = true;

		// Get time
		Calendar calendar = DateUtils2.getNowCalendar();
		Date now = calendar.getTime();
		long tsNow = now.getTime();

		AppSettings appSettings = AppSettings
				.getInstance(context);
		// Check at most once per 24 hours
		long tsLastCheck = appSettings.getFacebookTextsCheckTime();
		// A clock set back makes the difference negative, which also skips the check.
		if ((tsNow - tsLastCheck) < msInDay) {
			// do not check at all
			check = false;
		} else {
			appSettings.setFacebookTextsCheckTime(tsNow);
		}
		if (!check) {
			return;
		}

		// in any bad case, just keep what we have and continue:

		// Fetch texts file from the server if modified since the last download.
		ContextFileStore fileStore;
		fileStore = new ContextFileStore(context, fileName);
		Date ifModifiedSince;
		// Sends a modified-since date only when a local copy exists; otherwise the date is null.
		if (fileStore.getFile().exists()) {
			long millisModified = appSettings.getFacebookTextsModifiedTime();
			ifModifiedSince = new Date(millisModified);
		} else {
			ifModifiedSince = null;
		}
		FileCacheResponseHandler fileCache = new FileCacheResponseHandler(
				fileStore);

		RequestConfig config;

		AppConstants cst = AppConstants.getInstance();
		String url = cst.getFacebookTextsUrl(context);
		InputStreamResponseHandler inputStream = new InputStreamResponseHandler(
				fileCache);
		config = RequestBuilders.createDateRequest(url, ifModifiedSince,
				inputStream);

		TextsDownloadListener listener;

		listener = new TextsDownloadListener(this, context);
		RequestTask requestTask;
		requestTask = new RequestTask<>(
				config, listener, android.os.Process.THREAD_PRIORITY_BACKGROUND);
		// Exceptions are dropped, leaving the existing texts in use.
		try {
			requestTask.executeDefault();
		} catch (Exception ex) {
		}
	}
}
