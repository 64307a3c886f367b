/*
 * Feeds the recent queries list: each row shows the airline code, flight number and airline name
 * on its first line and the query's date, in a long day, month and day style, on the second.
 */
package com.welderel.ui.fragments.flightstatus;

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
import com.welderel.ui.fragments.flightstatus.FlightStatusMasterFragment.SearchEntry;

import java.util.List;

class RecentQueriesAdapter extends BaseAdapter {
	
	private List<SearchEntry> entries;
	private Context context;
	private DateFormatter dateFormatter;
	private int itemLayoutId;
	
	/**
	 * The entries list is kept as given, and its positions are the ones the click listeners read
	 * back.
	 */
	public RecentQueriesAdapter(Context context, List<SearchEntry> entries, int itemLayoutId) {
		this.entries = entries;
		this.context = context;
		dateFormatter = DateUtils2.createLocaleStyleFormatter(context,DateFormatPattern.longDayMonthDay);		
		this.itemLayoutId = itemLayoutId;
	}
	
	@Override
	public int getCount() {
		return this.entries.size();
	}
	
	@Override
	public Object getItem(int position) {
		return this.entries.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The position serves as the row id.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused when the list passes one back; the layout must hold views with ids text1
		// and text2.
		if (convertView == null) {		
			convertView = LayoutInflater.from(this.context).inflate(itemLayoutId, null);
		}
		SearchEntry entry = this.entries.get(position);
		TextView text1 = (TextView) convertView.findViewById(R.id.text1);
		TextView text2 = (TextView) convertView.findViewById(R.id.text2);
		// For airline code XY and flight 42 the first line reads "XY 42, " followed by the airline
		// name.
		text1.setText(String.format("%s %d, %s",
				entry.airline.getCode(), entry.flight, entry.airline.getName()));
		text2.setText(this.dateFormatter.format(FlightStatusMasterFragment.createDate(entry.year, entry.month, entry.day)));
		return convertView;		
	}
}
