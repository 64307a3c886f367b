/*
 * Lists currencies, with the name on the first line and the code with its symbol on the second,
 * using the app's two-line layout. originalItems keeps an unmodifiable view of the list passed in,
 * while filteredItems is a separate copy that the count, item and view methods read. One
 * ItemFilter, built in the constructor, is returned for every getFilter call.
 */
package com.welderel.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.galletix.currency.ConverterCurrency;
import com.welderel.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TwoLineItemAdapter extends BaseAdapter implements Filterable {
	
	private Context	context;
	
	private Filter filter;

	final Object lock = new Object();

	List<ConverterCurrency> originalItems;
	List<ConverterCurrency> filteredItems;

	public TwoLineItemAdapter(Context context, List<ConverterCurrency> values) {
		this.context = context;

		// unmodifiableList wraps the caller's list, so later changes to that list show in
		// originalItems but not in the filteredItems copy.
		originalItems = Collections.unmodifiableList(values);
		filteredItems = new ArrayList<ConverterCurrency>(values);
		
		filter = new ItemFilter(this);
	}

	@Override
	public int getCount() {
		return filteredItems.size();
	}

	@Override
	public Filter getFilter() {
		return filter;
	}

	@Override
	public Object getItem(int position) {
		return filteredItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position in the filtered list, so it is not stable across filtering.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null) {
			// CPU and memory consumption decrease
			view = LayoutInflater.from(context).inflate(R.layout.simple_list_item_2, null);
		}
		ConverterCurrency currency = (ConverterCurrency) getItem(position);

		TextView firstTV = (TextView) view.findViewById(R.id.text1);
		TextView secondTV = (TextView) view.findViewById(R.id.text2);

		firstTV.setText(currency.getName());
		// For code EUR with symbol € the second line reads "EUR (€)".
		secondTV.setText(String.format("%s (%s)", currency.getCode(), currency.getSymbol()));

		return view;
	}
}
