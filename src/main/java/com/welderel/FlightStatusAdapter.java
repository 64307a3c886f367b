/*
 * List adapter for recent flight-status searches, one row per SearchEntry. The first line shows
 * airline code, flight number and airline name, and the second shows the date in a long
 * day-month-day style. Rows reuse convertView when one is given. One formatter, built in the
 * constructor, serves every row.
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

class FlightStatusAdapter extends BaseAdapter {
    private List<FlightStatusActivity.SearchEntry> entries;
    private Context context;
    private DateFormatter dateFormatter;
    /**
     * Row layout id. It must contain TextViews with ids text1 and text2.
     */
    private int layoutResId;

    public FlightStatusAdapter(Context context, List<FlightStatusActivity.SearchEntry> entries, int layoutResId) {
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

        FlightStatusActivity.SearchEntry entry = entries.get(position);

        TextView text1 = (TextView) view.findViewById(R.id.text1);
        TextView text2 = (TextView) view.findViewById(R.id.text2);
        // For example, code AB, flight 123 and name Example Air give 'AB 123, Example Air'. The %d
        // conversion needs flight to be an integer type.
        text1.setText(String.format("%s %d, %s", entry.airline.getCode(), entry.flight, entry.airline.getName()));
        // Rebuilds the date from the stored year, month and day through
        // FlightStatusActivity.buildDate, then formats it.
        text2.setText(dateFormatter.format(FlightStatusActivity.buildDate(entry.year, entry.month, entry.day)));

        return view;
    }
}
