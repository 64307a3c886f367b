/*
 * Supplies list rows for flight-status results: each row inflates flight_status2 and hands its
 * flight to a FlightCardItem for binding. From the second row on, a row also shows the layover
 * between the previous flight's end and this flight's start. Row order is list order, because
 * flights are read by position from the list the caller passed in. String resources are resolved
 * through the owning fragment, and the date formatters are built once in the constructor from the
 * app locale and date order.
 */
package com.welderel.ui.fragments.flightstatus;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galletix.schemas.itinerary.FlightType;
import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DatePattern;
import com.galletix.utils.DateUtils2;
import com.galletix.utils.LocaleUtils;
import com.welderel.AppContext;
import com.welderel.R;
import com.welderel.ui.fragments.RootFragment;
import com.welderel.ui.itembase.FlightCardItem;
import com.welderel.ui.itembase.ItemTimeUtils;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FlightStatusAdapter extends BaseAdapter {
    private static final String TAG = FlightStatusAdapter.class.getSimpleName();
    private List<FlightType> items = null;
    private LayoutInflater inflater;
    private DateFormatter timeFormat;
    private DateFormatter dateFormat;
    private DateFormatter weekdayFormat;
    private DateFormatter layoverFormat;
    private DateFormatter durationFormat;
    private DateFormatter arrivalFormat;
    private RootFragment fragment;

    public FlightStatusAdapter(List<FlightType> itemsList, RootFragment fragment){
        this.items = itemsList;
        this.fragment = fragment;
        Locale locale = LocaleUtils.getLocale(AppContext.getContext());
        // Locale and date order are read once here, so every formatter keeps the settings in force
        // when the adapter was created.
        int dateOrder = DateUtils2.getDateOrder(AppContext.getContext(), true);
        timeFormat = DateUtils2.createSimpleFormatter(DatePattern.TIME_12H, locale);
        dateFormat = DateUtils2.createSimpleFormatter(DatePattern.TIME_24H_NOPAD, locale);
        weekdayFormat = DateUtils2.createSimpleFormatter(DatePattern.AM_PM_MARKER, locale);
        layoverFormat = DateUtils2.createStyleFormatter(DateFormatPattern.narrowDayMonthDayYear, locale, dateOrder);
        durationFormat = DateUtils2.createStyleFormatter(DateFormatPattern.longDayMonthDayYear, locale, dateOrder);
        arrivalFormat = DateUtils2.createStyleFormatter(DateFormatPattern.monthDay, locale, dateOrder);
    }

    private void addLayoverView(int position, View view) {
        view.findViewById(R.id.layover_layout).setVisibility(View.VISIBLE);
        // Needs a position of at least 1; getView only calls this for later rows. Example: if the
        // previous flight ends at 10:00 and this one starts at 11:30, minutesBetween gives 90.
        // formatMinutesAsDuration turns that into the text placed in the layover string.
        FlightType precedingFlight = items.get(position - 1);
        FlightType currentFlight = items.get(position);
        Date gmtDepartureTime = ItemTimeUtils.getEndTimeOption(precedingFlight, true);
        Date gmtArrivalTime = ItemTimeUtils.getStartTimeOption(currentFlight, true);
        String layoverTime = DateUtils2.formatMinutesAsDuration(DateUtils2.minutesBetween(gmtDepartureTime, gmtArrivalTime));
        TextView layoverView = (TextView)view.findViewById(R.id.txt_layover);
        layoverView.setText(formatString(R.string.flight_search_format_layover_time_1s, layoverTime));
    }

    /*
    * Run a string.format for a given string using a placeholder
    */
    public String formatString(int stringId, String placeholder) {
        String formatString = getString(stringId);
        return String.format(formatString, placeholder);
    }

    public String getString(int id) {
        return fragment.getString(id);
    }

    public int getCount() {
        // A null list is treated as empty, so the list shows no rows instead of failing.
        return items != null ? items.size() : 0;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View view, ViewGroup container) {
        if (view == null) {
            // Inflates only when there is no recycled row to reuse.
            inflater = (LayoutInflater) fragment.getRootActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.flight_status2, null);
        }
        
        // The layover block is set in both branches because a recycled row may still show the
        // layover of the row it last held.
        if ( position == 0 ) {
            // Have no previous flight, so no layover time.
            view.findViewById(R.id.layover_layout).setVisibility(View.GONE);
        } else {
            addLayoverView(position, view);
        }
        
        // A fresh card binds the row on every call, and the container's context must be an
        // Activity or the cast throws.
        FlightCardItem card = new FlightCardItem(view, items.get(position), (Activity)container.getContext(), 3);
        card.bindCard();
        return view;
    }
}
