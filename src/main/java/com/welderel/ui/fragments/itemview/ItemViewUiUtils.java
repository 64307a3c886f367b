/*
 * Static helpers for the item-view screens, with no state of their own: a delay to the next whole
 * minute, a departure countdown for flights leaving within four hours, one page title per
 * itinerary item, launching flight schedules or a web view, and filling or hiding text views.
 * getDepartureCountdownText takes its departure time from getDepartureDate and compares it with
 * the server-adjusted clock from AppSettings. setTextOrHideDefault is setTextOrHide with GONE, and
 * both methods show or hide the view's parent together with the view.
 */
package com.welderel.ui.fragments.itemview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galletix.schemas.itinerary.Booking;
import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.ItineraryDetail;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.ItineraryLabels;
import com.galletix.utils.DateUtils2;
import com.galletix.utils.DurationFormatter;
import com.welderel.AppSettings;
import com.welderel.R;
import com.welderel.clock.TimeSource;
import com.welderel.flightsearch.Airport;
import com.welderel.ui.activities.multipane.FlightSchedulesRootActivity;
import com.welderel.ui.activities.singlepane.WebviewRootActivity;
import com.welderel.utils.DebugLog;
import com.welderel.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ItemViewUiUtils {

    private static final String TAG = "ItemViewUiUtils";

    /**
     * Copies now, adds one minute, then zeroes seconds and milliseconds to reach the next minute
     * boundary; e.g. at 10:15:42.300 the target is 10:16:00.000, giving 17,700 ms.
     */
    public static long getMillisUntilNextMinute() {
        Calendar calNow = DateUtils2.getLocalNowCalendar();
        Calendar calUpdate = DateUtils2.cloneCalendar(calNow);
        calUpdate.add(Calendar.MINUTE, 1);
        calUpdate.set(Calendar.SECOND, 0);
        calUpdate.set(Calendar.MILLISECOND, 0);

        long diffInMillis = calUpdate.getTimeInMillis() - calNow.getTimeInMillis();
        // A negative gap is replaced by a full minute, so callers never get a negative delay.
        if (diffInMillis < 0) {
            diffInMillis = 60 * 1000;
        }
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(TAG, "Next update in " + diffInMillis / 1000 + " seconds");
        }
        return diffInMillis;

    }

    /**
     * Returns an empty string unless the item is a FlightType whose departure is 1 to 240 minutes
     * ahead of the server-adjusted now; in that case it returns the flight_departs_in_countdown
     * text, a space and the formatted duration.
     */
    public static String getDepartureCountdownText(Context context, ItineraryItem2 item, AppSettings settings, DurationFormatter durationFormatter) {
        String retVal = "";
        if (item instanceof FlightType) {
            FlightType flight = (FlightType) item;

            TimeSource syncStatus = settings.getSyncStatus();
            // The time now, adjusted to the server's time
            Calendar calNow = syncStatus.localCalendar();

            // Passing true makes the creation date, then the last-update date, win over the first
            // leg's start.
            Date departureDate = getDepartureDate(flight, true);
            if (departureDate != null) {
                Calendar departCal = DateUtils2.getNowCalendar();
                departCal.setTime(departureDate);

                long diffInMillis = departCal.getTimeInMillis() - calNow.getTimeInMillis();
                long diffInMinutes;
                // Future gaps add a whole minute before the division truncates, so 1 ms gives 1,
                // 60,000 ms gives 2 and 90,000 ms gives 2; past gaps truncate toward zero.
                if (diffInMillis > 0)
                    diffInMinutes = (diffInMillis + 60000L) / 60000L; // round up
                else
                    diffInMinutes = diffInMillis / 60000L;
                int minsUntilDeparture;
                // A past departure or a count too big for an int becomes 0, which the range check
                // below treats as no countdown.
                if (diffInMinutes > Integer.MAX_VALUE || diffInMinutes < 0) {
                    minsUntilDeparture = 0; // out of range, so don't use
                } else {
                    minsUntilDeparture = (int) diffInMinutes;
                }
                // Only 1 to 240 minutes produces text; e.g. 135 minutes splits into 0 days, 2
                // hours and 15 minutes for the formatter.
                if (minsUntilDeparture > 0 && minsUntilDeparture <= 4 * 60) { // 4 hours
                    int days = minsUntilDeparture / (24 * 60);
                    minsUntilDeparture -= days * (24 * 60);
                    int hours = minsUntilDeparture / 60;
                    minsUntilDeparture -= hours * 60;
                    StringBuilder sb = new StringBuilder();
                    sb.append(context.getString(R.string.flight_departs_in_countdown)).append(" ").append(durationFormatter.formatDuration(context, days, hours, minsUntilDeparture));
                    retVal = sb.toString();
                }
            }
        }
        return retVal;
    }

    /**
     * Reads the first leg's start date even when soloOnly later replaces it, so the flight needs a
     * first leg. With soloOnly, a non-null creation date wins, otherwise a non-null last-update
     * date, otherwise the leg date stays.
     */
    public static Date getDepartureDate(FlightType flight, boolean soloOnly) {
        Date retVal = flight.getFirstLeg().getStartDate4();
        if (soloOnly) {
            if (flight.getCreationDate() != null) {
                retVal = flight.getCreationDate();
            } else if (flight.getLastUpdate2() != null) {
                retVal = flight.getLastUpdate2();
            }
        }
        return retVal;
    }

    /**
     * One title per item of a known type, in item order. Unknown types are skipped, so the list is
     * shorter than items when any are present. Type 2 items must be FlightType with at least one leg.
     */
    public static List<String> getItemTitles(Context context, List<ItineraryItem2> items) {
        String title;
        String tripName;
        ArrayList<String> retVal = new ArrayList<String>();
        for (ItineraryItem2 item : items) {
            switch (item.getItemType()) {

                case 1:
                    title = context.getString(R.string.service_car_booking);
                    break;
                case 2:
                    FlightType flight = (FlightType) item;
                    List<ItineraryDetail> legs = flight.getLegs();
                    // Only the first leg feeds the title, its reference and count filling the
                    // flight_item format; an empty leg list makes get(0) throw.
                    ItineraryDetail firstLeg = legs.get(0);
                    title = String.format(context.getString(R.string.flight_item), new Object[] { firstLeg.getReference(), firstLeg.getCount() });
                    break;
                case 3:
                    title = context.getString(R.string.hotel_item);
                    break;
                case 5:
                    title = context.getString(R.string.meeting_item);
                    break;
                case 6:
                    title = context.getString(R.string.transportation_item);
                    break;
                case 10:
                    tripName = "";
                    if (item instanceof Booking) {
                        Booking itemBooking = (Booking) item;
                        tripName = itemBooking.getExtra().getTitle();
                        // Normalising with nullToEmpty lets the empty check below run without a
                        // null test.
                        tripName = StringUtils.nullToEmpty(tripName);
                    }
                    // An empty trip name falls back to the booking's reference, so a booking with
                    // no extra title still gets a page title.
                    if (tripName.equalsIgnoreCase("")) {
                        tripName = ((Booking) item).getReference();
                    }
                    title = tripName;
                    break;
                default:
                    // unknown item types get no title
                    continue;
            }

            retVal.add(title);
        }

        return retVal;
    }

    /**
     * Opens flight schedules from the first leg's origin to the last leg's destination, dated on the local
     * start of the last leg's start day, with nonstop off. The flight needs at least one leg.
     */
    public static void openFlightSchedules(Context context, FlightType flight) {
        // Origin comes from the first leg and destination from the last, so a multi-leg trip is
        // searched end to end; e.g. legs A to B and B to C search from A to C.
        List<ItineraryDetail> legs = flight.getLegs();
        ItineraryDetail firstLeg = flight.getFirstLeg();
        ItineraryDetail lastLeg = legs.get(legs.size() - 1);
        Airport departAirport = Airport.createFromFlight(firstLeg.getLabel(), firstLeg.getOrigin());
        Airport destinationAirport = Airport.createFromFlight(lastLeg.getTag(), lastLeg.getDestination());
        Date date = lastLeg.getStartDate4();

        Bundle extras = new Bundle();
        extras.putSerializable("from", departAirport);
        extras.putSerializable("to", destinationAirport);
        // Only the local start of the last leg's start day is passed, which drops its time of day.
        extras.putSerializable("date", DateUtils2.toLocalStartOfDay(date));
        extras.putBoolean("nonstop", false);

        Intent intent = new Intent(context, FlightSchedulesRootActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    public static void openWebview(Context context, String url, String title) {
        WebviewRootActivity.startWebview(context, url, title, 0, true);
    }

    /**
     * Sets the text to a textview, or hides it if the text is empty
     * 
     * @param id
     * @param text
     * @param hiddenType a View.GONE or View.INVISIBLE
     * @param parent
     * @return true only if the text was set
     */
    public static boolean setTextOrHide(int id, CharSequence text, int hiddenType, View parent) {
        // A view id not found under parent returns false and changes nothing.
        TextView tv = (TextView) parent.findViewById(id);
        boolean isSet;
        if (tv == null) {
            isSet = false;
        } else if (text != null && text.length() > 0) {
            tv.setText(text);
            tv.setVisibility(View.VISIBLE);
            // The direct parent is shown too, so a row wrapping the text view becomes visible with
            // it; a null parent is skipped.
            View container = (View) tv.getParent();
            if (container != null)
                container.setVisibility(View.VISIBLE);
            isSet = true;
        } else {
            // clear the text
            tv.setText("");
            // hiddenType goes to both the view and its parent; GONE frees their space while
            // INVISIBLE keeps it.
            tv.setVisibility(hiddenType);
            View container = (View) tv.getParent();
            if (container != null)
                container.setVisibility(hiddenType);
            isSet = false;
        }
        return isSet;
    }

    /**
     * Calls the setTextOrHide method with View.GONE
     * 
     * @param id
     * @param text
     * @param parent
     * @return true only if the text was set
     */
    public static boolean setTextOrHideDefault(int id, CharSequence text, View parent) {
        return setTextOrHide(id, text, View.GONE, parent);
    }

    /**
     * Checks whether the item is a flight whose departure status title is "LX" or "DCSN"
     * 
     * @param item
     */
    public static boolean isPreferredCarrierFlight(ItineraryItem2 item) {
        boolean retVal = false;
        // A null or non-flight item, or a flight without a departure status, gives false; both
        // title matches ignore case.
        if (item != null && item instanceof FlightType) {
            FlightType flight = (FlightType) item;
            ItineraryLabels carrier = flight.getDepartureStatus();
            if (carrier != null) {
                if ("LX".equalsIgnoreCase(carrier.getTitle())) {
                    retVal = true;
                } else if ("DCSN".equalsIgnoreCase(carrier.getTitle())) {
                    retVal = true;
                }
            }
        }
        return retVal;
    }

}
