/*
 * List adapter that shows past flight searches, one row per SearchEntry. The first line reads
 * origin - destination and the second shows the search date in a long day-month-day style. Rows
 * reuse convertView when one is given. One date formatter, built in the constructor, serves every
 * row.
 */
package com.welderel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DateUtils2;

import java.util.List;

class FlightSearchHistoryAdapter extends BaseAdapter {
    private List<FlightSearchActivity.SearchEntry> entries;
    private Context context;
    private DateFormatter dateFormatter;
    /**
     * Layout inflated for each new row. It must contain TextViews with ids text1 and text2, which
     * getView looks up.
     */
    private int layoutResId;

    public FlightSearchHistoryAdapter(Context context, List<FlightSearchActivity.SearchEntry> entries, int layoutResId) {
        this.entries = entries;
        this.context = context;
        dateFormatter = DateUtils2.createLocaleStyleFormatter(context, DateFormatPattern.longDayMonthDay);
        this.layoutResId = layoutResId;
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
        View view;
        if (convertView == null) {
            // Inflated with a null parent, so the parent's layout parameters are not applied to
            // the row root at inflation time.
            view = LayoutInflater.from(context).inflate(layoutResId, null);
        } else {
            view = convertView;
        }

        FlightSearchActivity.SearchEntry entry = entries.get(position);

        TextView text1 = (TextView) view.findViewById(R.id.text1);
        TextView text2 = (TextView) view.findViewById(R.id.text2);
        // A city-wide all-airports choice shows the city name and a single airport shows its code.
        // For example, a city origin and an airport destination give 'CityName - CODE'.
        text1.setText(String.format("%s - %s",
                entry.from.isAllAirport() ? entry.from.getCityName() : entry.from.getCode(),
                entry.to.isAllAirport() ? entry.to.getCityName() : entry.to.getCode()));
        // Rebuilds a Date from the stored year, month and day through
        // FlightSearchActivity.makeDate, then formats it.
        text2.setText(dateFormatter.format(FlightSearchActivity.makeDate(entry.year, entry.month, entry.day)));

        return view;
    }
}
