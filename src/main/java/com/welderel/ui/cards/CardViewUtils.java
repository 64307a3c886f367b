/*
 * Static helpers for card views. They turn locations and dates into display strings through
 * DateUtils2 formatters, and fill standard title, time and action-bar TextViews that they find by
 * id under a card's root view. The setters skip a view that is missing from the layout, except
 * setNextItemLocationTime, which expects both of its text views to exist.
 */
package com.welderel.ui.cards;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.galletix.schemas.itinerary.ItineraryInfo;
import com.galletix.schemas.itinerary.Location;
import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DatePattern;
import com.galletix.utils.DateUtils2;
import com.welderel.R;
import com.welderel.ui.DownloaderImageCompoundView;
import com.welderel.utils.StringUtils;

import java.util.Date;

public class CardViewUtils {

    /**
     * Falls back to the city when the address is empty; the city itself is returned unchecked.
     * A missing location, such as a car rental's unknown drop-off place, gives null.
     */
    public static String getLocationLabel(Location location) {
        if (location == null) {
            return null;
        }
        String result = location.getAddress();
        if (StringUtils.isEmpty(result)) {
            return location.getCity();
        }
        return result;
    }

    /**
     * Uses DATE_TIME for the start and TIME for a same-day end, so one day's range shows the full
     * start and then only the end time.
     */
    public static String formatItineraryDates(ItineraryInfo itinerary, Context context) {
        return formatItineraryDatesWithFormats(itinerary, context, DateFormatPattern.DATE_TIME, DateFormatPattern.TIME);
    }

    /**
     * A null itinerary gives an empty string rather than null.
     */
    public static String formatItineraryDatesWithFormats(ItineraryInfo itinerary, Context context, DateFormatPattern dateFormatPattern, DateFormatPattern timeFormatPattern) {
        String result = "";
        if (itinerary != null) {
            result = formatDateRange(itinerary.getStartDate(), itinerary.getEndDate(), context, dateFormatPattern, timeFormatPattern);
        }
        return result;
    }

    /**
     * The pattern is a String.format template with one slot. The date is rendered with the TIME
     * format, so only the time reaches that slot; for example, "Leaves at %s" becomes "Leaves at "
     * plus the formatted time.
     */
    public static String formatDateWithPattern(String pattern, Date date, Context context) {
        DateFormatter dateFormatter = DateUtils2.createFormatter(context, DateFormatPattern.TIME);
        return String.format(pattern, dateFormatter.format(date));
    }

    /**
     * Renders the date alone, in the DATE format for the given context.
     */
    public static String formatDate(Date date, Context context) {
        DateFormatter dateFormatter = DateUtils2.createFormatter(context, DateFormatPattern.DATE);
        return dateFormatter.format(date);
    }

    /**
     * Returns an empty string unless both dates are set. Output is always "<first> - <second>". On
     * the same day, the start uses dateFormatPattern and the end uses timeFormatPattern; over
     * several days both use dateFormatPattern.
     */
    public static String formatDateRange(Date from, Date to, Context context, DateFormatPattern dateFormatPattern, DateFormatPattern timeFormatPattern) {
        String result = "";
        if (from != null && to != null) {
            DateFormatter dateFormatter = DateUtils2.createFormatter(context, dateFormatPattern);
            DateFormatter timeFormatter = DateUtils2.createFormatter(context, timeFormatPattern);

            // If dates are the same, we will put full version only with the From date.
            if (DateUtils2.isSameDay(from, to)) {
                // For example, a start and end on the same calendar day produce the start in the
                // date pattern and only the end's time in the time pattern.
                result = String.format("%s - %s",
                        dateFormatter.format(from),
                        timeFormatter.format(to));
            } else {
                result = String.format("%s - %s",
                        dateFormatter.format(from),
                        dateFormatter.format(to));
            }
        }
        return result;
    }

    /**
     * Either id may be absent from rootView, and that view is then skipped. In 12-hour mode the
     * AM/PM marker goes into its own view; in 24-hour mode that view is set to GONE, so it takes
     * no layout space.
     */
    public static void setTimeViews(int timeViewId, int amPmViewId, View rootView, Date date, boolean is24HourFormat) {
        TextView time = (TextView) rootView.findViewById(timeViewId);
        TextView ampm = (TextView) rootView.findViewById(amPmViewId);
        if (time != null) {
            final DateFormatter formatter;
            if (is24HourFormat) {
                formatter = DateUtils2.createPatternFormatter(rootView.getContext(), DatePattern.TIME_24H);
            } else {
                formatter = DateUtils2.createPatternFormatter(rootView.getContext(), DatePattern.TIME_12H);
            }
            time.setText(formatter.format(date));
        }

        if (ampm != null) {
            if (!is24HourFormat) {
                ampm.setText(DateUtils2.createPatternFormatter(rootView.getContext(), DatePattern.AM_PM_MARKER).format(date));
                ampm.setVisibility(View.VISIBLE);
            } else {
                ampm.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Changes nothing unless both views exist and text is non-null; the icon id is handed to
     * DownloaderImageCompoundView.setImage.
     */
    public static void setTitleWithImage(CharSequence text, int groupIconId, View rootView) {
        TextView textView = (TextView) rootView.findViewById(R.id.card_title_with_image_text);
        DownloaderImageCompoundView imageView = (DownloaderImageCompoundView) rootView.findViewById(R.id.card_title_with_image_icon);
        if (textView != null && imageView != null && text != null) {
            textView.setText(text);
            imageView.setImage(groupIconId);
        }
    }

    /**
     * A null title leaves the view's current text in place.
     */
    public static void setTitleText(CharSequence title, View rootView) {
        TextView textView = (TextView) rootView.findViewById(R.id.card_title_text);
        if (textView != null && title != null) {
            textView.setText(title);
        }
    }

    /**
     * The time follows the device's 24-hour setting, read from the root view's context on each
     * call.
     */
    public static void setNextItemLocationTime(CharSequence locationTitle, CharSequence situationTitle, Date time, View rootView) {
        TextView locationTextView = (TextView) rootView.findViewById(R.id.next_item_location_time_first);
        TextView situationTextView = (TextView) rootView.findViewById(R.id.next_item_location_time_second);

        locationTextView.setText(locationTitle);
        situationTextView.setText(situationTitle);

        setTimeViews(R.id.next_item_location_time_time, R.id.next_item_location_time_ampm, rootView, time, DateFormat.is24HourFormat(rootView.getContext()));
    }

    public static void setActionBarTitle(String title, View rootView) {
        TextView textView = (TextView) rootView.findViewById(R.id.card_action_bar_title);
        if (textView != null) {
            textView.setText(title);
        }
    }
}
