/*
 * Adapter for the recent-searches list. Each row shows a route line and a formatted date for one
 * saved search entry, inflated from a layout resource the caller supplies. For each endpoint the
 * route shows the city name when isAllAirport is true and the airport code otherwise. For example,
 * an all-airports origin in London and a single-airport destination JFK give "London - JFK".
 */
package com.welderel.ui.fragments.flightschedules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DateUtils2;
import com.welderel.R;
import com.welderel.ui.activities.multipane.FlightSchedulesRootActivity;

import java.util.List;

class SearchEntryAdapter
        extends BaseAdapter {
    /**
     * Held by reference, not copied, so row positions map straight onto this list.
     */
    private List<FlightSchedulesRootActivity.SearchEntry> entries;
    private Context context;
    private DateFormatter dateFormatter;
    /**
     * The row layout must contain TextViews with ids text1 and text2; otherwise findViewById
     * returns null and getView fails.
     */
    private int layoutRes;

    public SearchEntryAdapter(Context context,
                              List<FlightSchedulesRootActivity.SearchEntry> entries, int layout) {
        this.entries = entries;
        this.context = context;
        dateFormatter = DateUtils2.createFormatter(context, DateFormatPattern.longDayMonthDay);
        layoutRes = layout;
    }

    public int getCount() {
        return entries.size();
    }

    public Object getItem(int position) {
        return entries.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutRes,
                    null);
        }

        FlightSchedulesRootActivity.SearchEntry searchEntry = entries.get(position);
        TextView text1 = (TextView) convertView.findViewById(R.id.text1);
        TextView text2 = (TextView) convertView.findViewById(R.id.text2);
        text1.setText(String.format("%s - %s",
                searchEntry.from.isAllAirport() ? searchEntry.from.getCityName()
                        : searchEntry.from.getCode(), searchEntry.to.isAllAirport() ?
                        searchEntry.to.getCityName() :
                        searchEntry.to.getCode()));
        // DateFactory builds a date from the entry's year, month and day. The longDayMonthDay
        // formatter created in the constructor then formats it.
        text2.setText(dateFormatter.format(DateFactory.createDate(searchEntry.year, searchEntry.month,
                searchEntry.day)));
        return convertView;
    }
}
