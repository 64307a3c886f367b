/*
 * Picks a share-ready status sentence for the user's current or upcoming trip and fills it with
 * trip details. getTripStatusText drives it: getCurrentTripStatusType finds a valid itinerary for
 * now, or one starting within 14 days. It calls setFlightTimes to fill the shared flight-date
 * fields, chooses a StatusType and writes values into a parameter array. The weather slot is added
 * next. The template is then taken from a downloaded text file when it has a line for that status,
 * or from the built-in defaults, and formatted. A separate daily call refreshes that text file in
 * the background.
 */
package com.welderel.notifications;

import android.content.Context;

import com.galletix.schemas.itinerary.Flight;
import com.galletix.schemas.itinerary.Hotel;
import com.galletix.schemas.itinerary.ItemBase;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.Location;
import com.galletix.utils.DateUtils;
import com.welderel.ApplicationContextHolder;
import com.welderel.Dao;
import com.welderel.SettingsManager;
import com.welderel.utils.Download2;
import com.welderel.utils.PrivateFile;
import com.welderel.utils.Wlg;
import com.welderel.utils.download.DownloadListener;
import com.welderel.utils.download.DownloadRequest;
import com.welderel.utils.download.DownloadTask;
import com.welderel.utils.download.impl.DownloadHelper;
import com.welderel.utils.download.impl.FileDownload;
import com.welderel.utils.download.impl.InputStreamResponseHandler;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.IllegalFormatException;
import java.util.List;

/**
 * Holds flight dates as instance state between calls, so setFlightTimes must run before any method
 * reads those four Date fields.
 */
public class TripStatusDescriptor {
    /**
     * Remote location of the template file; it is fetched at most once a day by the update check
     * below.
     */
    private static final String URL_FACEBOOK_TEXTS = "https://www.travelapp.example/android/resources/facebooktexts.txt";
    /**
     * Built-in templates indexed by StatusType. A %n$s specifier reads paramsToFormat slot n-1, so
     * %1$s is TRIP_CITY_NAME (slot 0) and %9$s is TRIP_DURATION_INCLUDING_FLIGHT_TIME_IN_DAYS
     * (slot 8).
     */
    private static final String[] DEFAULT_MESSAGES_BY_STATUS_TYPE = new String[]
            {"I'm flying to %1$s in %5$s days",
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
            "Where are you going? Someplace exotic?",
            "www.tripstatus.example %12$s"};
    /**
     * Readable names indexed by the StatusType values; they are used only in debug logging.
     */
    public final static String[] STATUS_TYPE_NAME = new String[]{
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
     "NON_TRIP"
    };

    /**
     * Status codes double as array indexes into STATUS_TYPE_NAME, DEFAULT_MESSAGES_BY_STATUS_TYPE
     * and the file-loaded template array, so their values must stay in step with those arrays.
     */
    public class StatusType{
        public final static int TWO_WEEKS_BEFORE_TRIP  = 0;
        public final static int ONE_DAY_BEFORE_TRIP  = 1;
        public final static int ALMOST_A_DAY_BEFORE_TRIP  = 2;
        public final static int TWELVE_HOURS_BEFORE_TRIP  = 3;
        public final static int DURING_DEPARTING_FLIGHT  = 4;
        public final static int FIRST_DAY_OF_TRIP  = 5;
        public final static int FIRST_DAY_OF_TRIP_AT_HOTEL  = 6;
        public final static int SECOND_DAY_OF_TRIP  = 7;
        public final static int THIRD_OR_LATER_DAY_OF_TRIP = 8;
        public final static int DAY_BEFORE_RETURN_FLIGHT = 9;
        public final static int ALMOST_A_DAY_BEFORE_RETURN_FLIGHT = 10;
        public final static int TWELVE_HOURS_BEFORE_RETURN_FLIGHT = 11;
        public final static int DURING_RETURN_FLIGHT  = 12;
        public final static int NON_TRIP  = 13;
        /**
         * Sizes the file template array and caps how many lines are read from the file; it is not
         * the count of codes above.
         */
        public final static int NUMBER_OF_STATUS_TYPES = 25;
    }

    /**
     * Slot indexes into the parameter array passed to String.format, so each constant's format
     * position is its value plus one.
     */
    public class VariableType{
        public final static int TRIP_CITY_NAME = 0;
        public final static int CURRENT_HOTEL_NAME = 1;
        public final static int HOURS_TILL_START_OF_FIRST_FLIGHT = 2;
        public final static int HOURS_TILL_END_OF_FIRST_FLIGHT = 3;
        public final static int DAYS_TILL_START_OF_FIRST_FLIGHT = 4;
        public final static int HOURS_TILL_START_OF_LAST_FLIGHT = 5;
        public final static int HOURS_TILL_END_OF_LAST_FLIGHT = 6;
        public final static int NEXT_EVENT_CITY_NAME = 7;
        public final static int TRIP_DURATION_INCLUDING_FLIGHT_TIME_IN_DAYS = 8;
        public final static int TRIP_DURATION_IN_DAYS = 9;
        public final static int DAYS_TILL_TRIP_END = 10;
        public final static int LOCAL_WEATHER_DESC = 11;
        public final static int NUMBER_OF_VARIABLES = 12;
    }
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms; sets how often the update check may run.
     */
    private final static long ONE_DAY_IN_MILLISECONDS = 86400000L;
    /**
     * Private file that the update check writes and getFileBasedStringsToFormat reads.
     */
    private final String FACEBOOK_TEXTS_FILE_NAME = "facebooktexts.txt";
    /**
     * Count of template lines loaded from the file. Once it is above zero, the file is not read
     * again by this instance.
     */
    private int numFileFacebookTexts = 0;
    private String[] fileFaceBookTexts;

    /**
     * The four flight bounds below are rewritten on every setFlightTimes call and may fall back to
     * the itinerary's start or end date.
     */
    private Date firstFlightDeparture;
    private Date firstFlightArrival;
    private Date lastFlightArrival;
    private Date lastFlightDeparture;
    public TripStatusDescriptor(){
    }

    /**
     * Finds the earliest and latest flights in the itinerary from each flight's first leg. Where
     * no usable flight exists, it uses the itinerary's start and end dates instead, so after this
     * call firstFlightDeparture, firstFlightArrival, lastFlightDeparture and lastFlightArrival are
     * all non-null.
     */
    private void setFlightTimes(Itinerary itinerary) {
        // Cleared first so values from a previously examined itinerary cannot leak into this one.
        firstFlightDeparture = null;
        firstFlightArrival = null;
        lastFlightArrival = null;
        lastFlightDeparture = null;
        List<ItemBase> items = itinerary.getItems();
        for (ItemBase item : items) {
            // type id 2 is a flight
            if (item != null && item.getTypeId() == 2) {
                // Keeps the candidate whose first-leg departure is earlier than the current pick.
                // Arrival is taken from the same leg, so the pair stays consistent.
                if ((null == firstFlightDeparture) || (DateUtils.greater(firstFlightDeparture,((Flight)item).getFlightLeg().get(0).getOriginDateTimeUTC()))){
                    firstFlightDeparture = ((Flight)item).getFlightLeg().get(0).getOriginDateTimeUTC();
                    firstFlightArrival = ((Flight)item).getFlightLeg().get(0).getDestinationDateTimeUTC();
                }
                // A flight replaces the current last flight when the stored arrival is earlier
                // than this flight's departure; both fields again come from the same first leg.
                if ((null == lastFlightArrival) || (DateUtils.smaller(lastFlightArrival,((Flight)item).getFlightLeg().get(0).getOriginDateTimeUTC()))){
                    lastFlightDeparture = ((Flight)item).getFlightLeg().get(0).getOriginDateTimeUTC();
                    lastFlightArrival = ((Flight)item).getFlightLeg().get(0).getDestinationDateTimeUTC();
                }
            }
        }
        if (Wlg.isDebugEnabled()) {
            Wlg.d("TripStatus","firstFlightDeparture %1$s",firstFlightDeparture);
            Wlg.d("TripStatus","lastFlightArrival %1$s",lastFlightArrival);
            Wlg.d("TripStatus","itinerary.getInfo().getStartDate() %1$s",itinerary.getInfo().getStartDate());
            Wlg.d("TripStatus","itinerary.getInfo().getEndDate() %1$s",itinerary.getInfo().getEndDate());
        }
        long hoursFromItineraryStartToFirstFlightDeparture = 0;
        if (firstFlightDeparture!=null){
            long diffFromItineraryStartToFirstFlightDeparture = firstFlightDeparture.getTime()-itinerary.getInfo().getStartDate().getTime();
            // Integer division truncates. A flight 23 h 59 min after the itinerary start gives 23,
            // not 24.
            hoursFromItineraryStartToFirstFlightDeparture = diffFromItineraryStartToFirstFlightDeparture/(1000*60*60);
            Wlg.d("TripStatus","hoursFromItineraryStartToFirstFlightDeparture " + Long.toString(hoursFromItineraryStartToFirstFlightDeparture));
        }
        // When there is no flight, or the first flight leaves 24 or more hours after the itinerary
        // start, both first-flight dates become the itinerary start. For example, a start at 08:00
        // with a flight 30 hours later gives 30 >= 24, so the start date is used.
        if ((null == firstFlightDeparture) || (24L <= hoursFromItineraryStartToFirstFlightDeparture)){
            firstFlightDeparture = itinerary.getInfo().getStartDate();
            firstFlightArrival   = itinerary.getInfo().getStartDate();
        }
        // A single flight picked as both first and last is not treated as a return flight, so the
        // end-of-trip dates are taken from the itinerary end below.
        if((null != lastFlightDeparture) && (firstFlightDeparture.equals(lastFlightDeparture))) {
            lastFlightArrival = null;
        }
        long hoursFromLastFlightArrivalToItineraryEnd = 0;
        if (lastFlightArrival!=null){
            long diffFromLastFlightArrivalToItineraryEnd = itinerary.getInfo().getEndDate().getTime()- lastFlightArrival.getTime();
            hoursFromLastFlightArrivalToItineraryEnd = diffFromLastFlightArrivalToItineraryEnd/(1000*60*60);
            Wlg.d("TripStatus","hoursFrom LastFlightArrival To ItineraryEnd " + Long.toString(hoursFromLastFlightArrivalToItineraryEnd));
        }
        // Same 24-hour rule for the end. A last arrival 48 hours before the itinerary end gives 48
        // >= 24, so both last-flight dates become the end date.
        if ((null == lastFlightArrival) || (24L <= hoursFromLastFlightArrivalToItineraryEnd)){
            lastFlightDeparture = itinerary.getInfo().getEndDate();
            lastFlightArrival  = itinerary.getInfo().getEndDate();
        }
        if (Wlg.isDebugEnabled()) {
            Wlg.d("TripStatus","firstFlightDeparture %1$s",firstFlightDeparture);
            Wlg.d("TripStatus","lastFlightArrival %1$s",lastFlightArrival);
        }
    }

    /**
     * Returns the first itinerary from Dao.Trips for the date that has info and items, is not
     * deleted, expired or unassigned, and has at least one item. Returns null when none qualifies.
     */
    private Itinerary getValidItineraryByDate(Date date){
        List<Itinerary> itineraries = Dao.Trips.getListByDate(date);
        Itinerary   itinerary = null;
        Boolean     bValidItinerary = false;
        // The loop stops as soon as one itinerary passes, keeping list order as the priority.
        for (int i = 0 ; (!bValidItinerary && (i < itineraries.size())) ; i++) {
            itinerary = itineraries.get(i);
            if ((itinerary != null) && (itinerary.getInfo() != null) && (itinerary.getItems() != null)){
                Wlg.d("TripStatus","getValidItineraryByDate = " + itinerary.getInfo().getName());
                bValidItinerary = !(itinerary.isDeleted() || itinerary.isExpired()|| itinerary.isUnassigned() || itinerary.getItems().isEmpty());
            }
            // A rejected candidate is reset to null, so an invalid last entry is never returned.
            if (!bValidItinerary) {
                itinerary = null;
            }
        }
        if (null != itinerary){
            Wlg.d("TripStatus","getValidItineraryByDate = " + itinerary.getInfo().getName());
        }
        else {
            Wlg.d("TripStatus","getValidItineraryByDate = " + "<none>");
        }
        return itinerary;
    }

    /**
     * Chooses the status code and fills paramsToFormat as a side effect. Which slots are filled
     * depends on the branch, and slots it does not set stay null.
     */
    private int getCurrentTripStatusType(Object[] paramsToFormat){
        String hotelName= null;
        int tripStatusType;
        SettingsManager manager = SettingsManager.getInstance(ApplicationContextHolder.get());
        // All time comparisons use the UTC clock from SettingsManager, so tests or settings that
        // swap the clock change every result here.
        Calendar cal = manager.getClock().currentUtcTimeCal();
        Date today = cal.getTime();
        Itinerary itinerary = getValidItineraryByDate(today);
        if(null != itinerary) {
            setFlightTimes(itinerary);
            // A trip whose last arrival has already passed is dropped, which sends control to the
            // look-ahead branch below.
            if (DateUtils.smaller(lastFlightArrival,today)) {
                itinerary = null; //The trip is not valid anymore
            }
        }
        // In-trip branch: a valid itinerary and now is not before the first arrival. Otherwise the
        // else branch handles the pre-trip case, including a current itinerary whose first flight
        // has not landed yet.
        if(null != itinerary && (! DateUtils.smaller(today,firstFlightArrival))){
            List<ItemBase> items = itinerary.getItems();
            Date hotelStartDate;
            Date hotelEndDate;
            for (ItemBase item : items) {
                // type id 3 is a hotel
                if (item != null && item.getTypeId() == 3) {
                    // A hotel counts for the whole check-in and check-out days. If several match,
                    // the one later in item order wins.
                    hotelStartDate = DateUtils.getDayBegin(((Hotel)item).getCheckin());
                    hotelEndDate = DateUtils.getDayEnd(((Hotel)item).getCheckout());
                    if (DateUtils.between(today,hotelStartDate,hotelEndDate)) {
                        hotelName = ((Hotel)item).getName();
                    }

                }
            }
            long hoursTillStartOfLastFlight = (lastFlightDeparture.getTime() - today.getTime()) / (1000*60*60);
            // Clamped so the text never says 0 or a negative number of hours. A departure 30
            // minutes away divides to 0 and is shown as 1.
            if (hoursTillStartOfLastFlight<1) {
                hoursTillStartOfLastFlight=1;
            }
            long hoursTillEndOfLastFlight = (lastFlightArrival.getTime() - today.getTime()) / (1000*60*60);
            Location nextLocation = Dao.Trips.getNearbyLocationByItineraryId(itinerary.getId());
            // Counts today as a day. When daysBetween gives 3 from today's start to the departure
            // day's start, the text says 4.
            long daysTillTripEnd = 1+DateUtils.daysBetween(DateUtils.getDayBegin(today), DateUtils.getDayBegin(lastFlightDeparture));
            long tripDurationInDays = DateUtils.daysBetween(
                    DateUtils.getDayBegin(firstFlightArrival), DateUtils.getDayBegin(lastFlightDeparture))+1;
            long tripDurationInDaysIncludingFlight = 1+DateUtils.daysBetween(
                    DateUtils.getDayBegin(firstFlightDeparture),DateUtils.getDayBegin(lastFlightArrival));
            paramsToFormat[VariableType.CURRENT_HOTEL_NAME] = hotelName;
            paramsToFormat[VariableType.HOURS_TILL_START_OF_LAST_FLIGHT] = Long.toString(hoursTillStartOfLastFlight);
            paramsToFormat[VariableType.HOURS_TILL_END_OF_LAST_FLIGHT] = Long.toString(hoursTillEndOfLastFlight);
            // Defaults to the itinerary city; a nearby location with a city name overrides it.
            paramsToFormat[VariableType.NEXT_EVENT_CITY_NAME] = itinerary.getInfo().getCity();
            if ((null != nextLocation)&&(null != nextLocation.getCity())){
                paramsToFormat[VariableType.NEXT_EVENT_CITY_NAME] = nextLocation.getCity();
            }
            paramsToFormat[VariableType.TRIP_CITY_NAME] = itinerary.getInfo().getCity();
            paramsToFormat[VariableType.DAYS_TILL_TRIP_END] = Long.toString(daysTillTripEnd);
            paramsToFormat[VariableType.TRIP_DURATION_IN_DAYS] = Long.toString(tripDurationInDays);
            paramsToFormat[VariableType.TRIP_DURATION_INCLUDING_FLIGHT_TIME_IN_DAYS] = Long.toString(tripDurationInDaysIncludingFlight);
            if (null == nextLocation){
                Wlg.d("TripStatus","nextLocation is null");            }
            if ((null != nextLocation)&&(null == nextLocation.getCity())){
                Wlg.d("TripStatus","nextLocation.getCity() is null. getId,getLocationId,getCityId = " + nextLocation.getId()+ "," +nextLocation.getLocationId()+ "," +nextLocation.getCityId());
            }

            // Checked first, so being on the return flight takes precedence over every other
            // in-trip status.
            if (DateUtils.between(today,lastFlightDeparture,lastFlightArrival)) {
                tripStatusType = StatusType.DURING_RETURN_FLIGHT;
            }
            else {
                // The 12-hour window starts at a fresh clock reading. Departure must lie within it
                // and the truncated hour count must be at most 12. Departing at 20:00 when it is
                // 10:00 gives 10, so TWELVE_HOURS_BEFORE_RETURN_FLIGHT is chosen.
                Calendar next12Hours = manager.getClock().currentUtcTimeCal();
                next12Hours.add(Calendar.HOUR, 12);
                Date next12HoursDate = next12Hours.getTime();
                if (DateUtils.between(lastFlightDeparture,today,next12HoursDate) && (12 >= hoursTillStartOfLastFlight)){
                    tripStatusType = StatusType.TWELVE_HOURS_BEFORE_RETURN_FLIGHT;
                }
                else {
                    Date endOfFirstDay = DateUtils.getDayEnd(firstFlightArrival);
                    // Still before the end of the arrival day: the hotel variant is chosen when a
                    // current hotel was found above.
                    if (DateUtils.smaller(today, endOfFirstDay)) {
                        tripStatusType = (null == hotelName) ? StatusType.FIRST_DAY_OF_TRIP : StatusType.FIRST_DAY_OF_TRIP_AT_HOTEL;
                    } else {
                        // Whole days from the end of the arrival day to now. A value of 1 means
                        // the second day and 2 means the third. Any other value falls through to
                        // the return-day checks.
                        int daysTillEndOfFirstDay = DateUtils.daysBetween(endOfFirstDay, today);
                        if (daysTillEndOfFirstDay == 1) {
                            tripStatusType = StatusType.SECOND_DAY_OF_TRIP;
                        } else if (daysTillEndOfFirstDay == 2) {
                            tripStatusType = StatusType.THIRD_OR_LATER_DAY_OF_TRIP;
                        } else {
                            // cal is re-read so tomorrow's bounds start from the current time plus
                            // 24 hours, not from the earlier calendar.
                            cal = manager.getClock().currentUtcTimeCal();
                            cal.add(Calendar.HOUR, 24);
                            Date sameTimeNextDate = cal.getTime();
                            Date endOfTomorrow = DateUtils.getDayEnd(sameTimeNextDate);
                            Date startOfTomorrow = DateUtils.getDayBegin(sameTimeNextDate);
                            if (DateUtils.between(lastFlightDeparture, startOfTomorrow, endOfTomorrow)) {
                                tripStatusType = StatusType.DAY_BEFORE_RETURN_FLIGHT;
                            } else {
                                // A departure after now but before tomorrow begins means the
                                // return flight is later today.
                                if (DateUtils.between(lastFlightDeparture, today, startOfTomorrow)) {
                                    tripStatusType = StatusType.ALMOST_A_DAY_BEFORE_RETURN_FLIGHT;
                                } else {
                                    tripStatusType = StatusType.THIRD_OR_LATER_DAY_OF_TRIP;
                                }
                            }
                        }
                    }
                }
            }
        }
        else {
            // Looks one day ahead per pass, up to 14 days, for a valid itinerary. A non-null
            // itinerary carried in from above skips the loop and is used as is.
            cal = manager.getClock().currentUtcTimeCal();
            for (int i = 1; (i <= 14 && itinerary == null); i ++) {
                cal.add(Calendar.DATE, 1);
                Date tomorrow = cal.getTime();
                itinerary = getValidItineraryByDate(tomorrow);
            }
            if(null == itinerary) {
                tripStatusType = StatusType.NON_TRIP;
            }
            else{
                // Recomputed because the itinerary may differ from the one examined before the
                // else branch.
                setFlightTimes(itinerary);
                // Measured between day starts, so a flight tomorrow at 06:00 seen at 22:00 today
                // gives 1, while the hour count is 8.
                long daysTillStartOfFirstFlight = DateUtils.daysBetween(DateUtils.getDayBegin(today), DateUtils.getDayBegin(firstFlightDeparture));
                long hoursTillStartOfFirstFlight = (firstFlightDeparture.getTime() - today.getTime()) / (1000*60*60);
                if (hoursTillStartOfFirstFlight<1) {
                    hoursTillStartOfFirstFlight=1;
                }
                long hoursTillEndOfFirstFlight = (firstFlightArrival.getTime() - today.getTime()) / (1000*60*60);
                long tripDurationInDays = DateUtils.daysBetween(
                        DateUtils.getDayBegin(firstFlightArrival), DateUtils.getDayBegin(lastFlightDeparture))+1;
                long tripDurationInDaysIncludingFlight = 1+DateUtils.daysBetween(
                        DateUtils.getDayBegin(firstFlightDeparture), DateUtils.getDayBegin(lastFlightArrival));
                paramsToFormat[VariableType.TRIP_CITY_NAME] = itinerary.getInfo().getCity();
                paramsToFormat[VariableType.NEXT_EVENT_CITY_NAME] = itinerary.getInfo().getCity();
                paramsToFormat[VariableType.HOURS_TILL_START_OF_FIRST_FLIGHT] = Long.toString(hoursTillStartOfFirstFlight);
                paramsToFormat[VariableType.HOURS_TILL_END_OF_FIRST_FLIGHT] = Long.toString(hoursTillEndOfFirstFlight);
                paramsToFormat[VariableType.DAYS_TILL_START_OF_FIRST_FLIGHT] = Long.toString(daysTillStartOfFirstFlight);
                paramsToFormat[VariableType.TRIP_DURATION_IN_DAYS] = Long.toString(tripDurationInDays);
                paramsToFormat[VariableType.TRIP_DURATION_INCLUDING_FLIGHT_TIME_IN_DAYS] = Long.toString(tripDurationInDaysIncludingFlight);
                // If daysBetween gives 5, the 2-to-14 range selects TWO_WEEKS_BEFORE_TRIP. More
                // than 14 days ahead counts as no trip.
                if (daysTillStartOfFirstFlight>14){
                    tripStatusType = StatusType.NON_TRIP;
                }
                else if ((daysTillStartOfFirstFlight<=14)&&(daysTillStartOfFirstFlight>=2)){
                    tripStatusType = StatusType.TWO_WEEKS_BEFORE_TRIP;
                }

                else {
                    // In the example of a 06:00 flight at 22:00, days is 1 but hours is 8, so
                    // neither day-based case matches. Unless the user is already in the air,
                    // TWELVE_HOURS_BEFORE_TRIP is chosen.
                    if ((daysTillStartOfFirstFlight==1) && (hoursTillStartOfFirstFlight>12)){
                        tripStatusType = StatusType.ONE_DAY_BEFORE_TRIP;
                    } else {
                        if ((daysTillStartOfFirstFlight==0)&& (hoursTillStartOfFirstFlight>12)){
                            tripStatusType = StatusType.ALMOST_A_DAY_BEFORE_TRIP;
                        } else{
                            if (DateUtils.between(today,firstFlightDeparture,firstFlightArrival)){
                                tripStatusType = StatusType.DURING_DEPARTING_FLIGHT;
                            } else {
                                tripStatusType = StatusType.TWELVE_HOURS_BEFORE_TRIP;
                            }
                        }
                    }
                }
            }
        }
        return tripStatusType;
    }

    /**
     * Copies the stored daily weather description into slot 11, which templates read as %12$s.
     */
    private void getWeatherParam(Context context, Object[] paramsToFormat){
        SettingsManager settingsManager = SettingsManager.getInstance(context);
        String localWeather = settingsManager.getDailyNotificationWeatherDescription();
        paramsToFormat[VariableType.LOCAL_WEATHER_DESC]= localWeather;
    }

    private void getFileBasedStringsToFormat(Context context){
        if (numFileFacebookTexts <= 0) {
            boolean isDebugEnabled = Wlg.isDebugEnabled();
            fileFaceBookTexts = new String[StatusType.NUMBER_OF_STATUS_TYPES];
            try {
                PrivateFile privateWeatherFile = new PrivateFile(context, FACEBOOK_TEXTS_FILE_NAME);
                String fullPath = privateWeatherFile.getFullName();
                if (isDebugEnabled) {
                    Wlg.d("TripStatus", "fullPath = " + fullPath);
                }

                BufferedReader br = new BufferedReader(new FileReader(fullPath), 4096);
                String str;
                // The count check in the loop condition keeps writes inside the array when the
                // file has more lines than slots.
                while (((str = br.readLine()) != null) && (numFileFacebookTexts < StatusType.NUMBER_OF_STATUS_TYPES)) {
                    if (isDebugEnabled) {
                        Wlg.d("TripStatus","fileFacebookTexts[" + numFileFacebookTexts + "] = " + str);
                    }
                    fileFaceBookTexts[numFileFacebookTexts] = str;
                    numFileFacebookTexts++;
                }
                br.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Wlg.d("TripStatus","FileNotFoundException = " + e.toString());
            } catch (IOException e) {
                e.printStackTrace();
                Wlg.d("TripStatus","IOException = " + e.toString());
            }
            if (isDebugEnabled) {
                Wlg.d("TripStatus","getFileBasedStringsToFormat ends");
            }
        }
    }
    /**
     * Order matters: the status is computed first because it fills most slots, then weather, then
     * templates are loaded before one is picked.
     */
    public String getTripStatusText(Context context){
        String formattedString;
        Object[] paramsToFormat = new Object[VariableType.NUMBER_OF_VARIABLES]; // 12 is the number of variable types

        int tripStatusType = getCurrentTripStatusType(paramsToFormat);
        getWeatherParam(context,paramsToFormat);
        if (Wlg.isDebugEnabled()) {
            Wlg.d("TripStatus","Type and Variables and String");
            Wlg.d("TripStatus","tripStatusType " + STATUS_TYPE_NAME[tripStatusType]);
            Wlg.d("TripStatus","LOCAL_WEATHER_DESC " + paramsToFormat[VariableType.LOCAL_WEATHER_DESC]);
            Wlg.d("TripStatus","TRIP_CITY_NAME " + paramsToFormat[VariableType.TRIP_CITY_NAME]);
            Wlg.d("TripStatus","CURRENT_HOTEL_NAME " + paramsToFormat[VariableType.CURRENT_HOTEL_NAME]);
            Wlg.d("TripStatus","TRIP_DURATION_IN_DAYS " + paramsToFormat[VariableType.TRIP_DURATION_IN_DAYS]);
            Wlg.d("TripStatus","HOURS_TILL_START_OF_FIRST_FLIGHT " + paramsToFormat[VariableType.HOURS_TILL_START_OF_FIRST_FLIGHT]);
            Wlg.d("TripStatus","HOURS_TILL_END_OF_FIRST_FLIGHT " + paramsToFormat[VariableType.HOURS_TILL_END_OF_FIRST_FLIGHT]);
            Wlg.d("TripStatus","DAYS_TILL_START_OF_FIRST_FLIGHT " + paramsToFormat[VariableType.DAYS_TILL_START_OF_FIRST_FLIGHT]);
            Wlg.d("TripStatus","HOURS_TILL_START_OF_LAST_FLIGHT " + paramsToFormat[VariableType.HOURS_TILL_START_OF_LAST_FLIGHT]);
            Wlg.d("TripStatus","HOURS_TILL_END_OF_LAST_FLIGHT " + paramsToFormat[VariableType.HOURS_TILL_END_OF_LAST_FLIGHT]);
            Wlg.d("TripStatus","DAYS_TILL_TRIP_END " + paramsToFormat[VariableType.DAYS_TILL_TRIP_END]);
            Wlg.d("TripStatus","NEXT_EVENT_CITY_NAME " + paramsToFormat[VariableType.NEXT_EVENT_CITY_NAME]);
            Wlg.d("TripStatus","TRIP_DURATION_INCLUDING_FLIGHT_TIME_IN_DAYS " + paramsToFormat[VariableType.TRIP_DURATION_INCLUDING_FLIGHT_TIME_IN_DAYS]);
        }

        getFileBasedStringsToFormat(context);

        String stringToFormat;
        // A file line is used only if the file had a line for this status. With status 5 and a
        // three-line file, the built-in default is used.
        if (tripStatusType < numFileFacebookTexts){
            stringToFormat = fileFaceBookTexts[tripStatusType];
            Wlg.d("TripStatus","fileFacebookTexts = " + fileFaceBookTexts[tripStatusType]);

        }
        else {
            stringToFormat = DEFAULT_MESSAGES_BY_STATUS_TYPE[tripStatusType];
        }

        // A downloaded template with a bad specifier falls back to the built-in template for the
        // same status, using the same parameters.
        try {
            formattedString = String.format(stringToFormat, (paramsToFormat) );
        } catch (IllegalFormatException e) {
            Wlg.d("TripStatus","IllegalFormatException = " + e.toString());
            formattedString = String.format(DEFAULT_MESSAGES_BY_STATUS_TYPE[tripStatusType], (paramsToFormat) );
        }
        Wlg.d("TripStatus","formattedString = " + formattedString);
        return formattedString;
    }

    /**
     * Runs at most once every ONE_DAY_IN_MILLISECONDS, based on a stored check time. That time is
     * saved before downloading, so a failed download also waits a full day before the next try.
     */
    public void checkForUpdatesOfFacebookTexts(Context context){
        Calendar now = DateUtils.getNeutralCalendarInstance();
        Date now_date = now.getTime();
        long nowTime = now_date.getTime();
        SettingsManager settingsManager = SettingsManager.getInstance(context);
        long lastCheckTime = settingsManager.getFacebookTextsCheckTime();
        if((nowTime - lastCheckTime) >= ONE_DAY_IN_MILLISECONDS)
        {
            settingsManager.setFacebookTextsCheckTime(nowTime);
            PrivateFile privateWeatherFile = new PrivateFile(context, FACEBOOK_TEXTS_FILE_NAME);
            Date lastModified = null;
            // A modified time is sent only when a local copy exists, so the download helper can
            // answer 'not modified' for an unchanged file. Without a file, null asks for a full
            // download.
            if (privateWeatherFile.getFile().exists())
            {
                long lastUpdateTime = settingsManager.getFacebookTextsModifiedTime();
                lastModified = new Date(lastUpdateTime);
            }

            InputStreamResponseHandler responseHandler = new InputStreamResponseHandler(new FileDownload(privateWeatherFile));
            DownloadListener<FileDownload.Result> listener = new FacebookTextsDownloadListener(context);

            DownloadRequest<FileDownload.Result> request = DownloadHelper.createCommonRequest(URL_FACEBOOK_TEXTS, lastModified, responseHandler, listener);
            // Makes a 'not modified' reply a handled result instead of an error.
            request.setHandleNotModifiedStatusCode(true);

            Download2.Task task = new Download2.Task<FileDownload.Result>(request);
            // Any exception from starting the task is swallowed, so the check never throws to its
            // caller. The file simply stays as it was.
            try {
                task.execute();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Only a valid result with content updates the stored modified time; cancel, error and
     * completion callbacks do nothing.
     */
    private class FacebookTextsDownloadListener implements DownloadListener<FileDownload.Result> {
        private final Context context;

        public FacebookTextsDownloadListener(Context context) {
            this.context = context;
        }

        @Override
        public void onValidResult(DownloadTask<?> task, FileDownload.Result result) {
            if (result.isValid() && result.hasContent()) {
                Date lastModified = result.getLastModified();
                // Without a Last-Modified value, the previous stored time is kept and reused on
                // the next conditional request.
                if (null != lastModified)
                {
                    SettingsManager settingsManager = SettingsManager.getInstance(context);
                    settingsManager.setFacebookTextsModifiedTime(lastModified.getTime());
                }
            }
        }

        @Override
        public void onTaskDoneEitherWay(DownloadTask<?> task) {
        }

        @Override
        public void onCancel(DownloadTask<?> task) {
        }

        @Override
        public void onProgress(DownloadTask<?> task, int progress) {
        }

        @Override
        public void onError(DownloadTask<?> task, Throwable error, int code) {
        }
    }

}
