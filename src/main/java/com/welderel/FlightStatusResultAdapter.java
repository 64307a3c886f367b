/*
 * List adapter for flight status results that fills one flight card per row. Every row after the
 * first also shows the layover time between the previous flight's end and this flight's start.
 * Rows are bound by a FlightCardItem built over the row view, and strings come from the owning
 * fragment. Date and time formatters are created once in the constructor for the device locale and
 * date order.
 */
package com.welderel;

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
import com.welderel.base.BaseFragment;
import com.welderel.ui.itembase.FlightCardItem;
import com.welderel.ui.itembase.ItemTimeUtils;

import java.util.List;
import java.util.Locale;

public class FlightStatusResultAdapter extends BaseAdapter {

	private static final String TAG = FlightStatusResultAdapter.class.getSimpleName();

	/**
	 * Flights in display order. A row's layover is computed from the row above it, so the order of
	 * this list decides every layover shown.
	 */
	private List<FlightType> items = null;
	private LayoutInflater inflater;
	private DateFormatter dateFormat, timeFormat, dayFormat, departureTimeFormat, arrivalTimeFormat, durationFormat;

	private BaseFragment fragment;

	public FlightStatusResultAdapter(List<FlightType> items, BaseFragment fragment) {
		this.items = items;
		this.fragment = fragment;
		Locale locale = LocaleUtils.getLocale(AppContext.getContext());
		int order = DateUtils2.getDateOrder(AppContext.getContext(), true);
		timeFormat = DateUtils2.createSimpleFormatter(DatePattern.TIME_12H, locale);
		dateFormat = DateUtils2.createSimpleFormatter(DatePattern.TIME_24H_NOPAD, locale);
		dayFormat = DateUtils2.createSimpleFormatter(DatePattern.AM_PM_MARKER, locale);
		departureTimeFormat = DateUtils2.createStyleFormatter(DateFormatPattern.narrowDayMonthDayYear, locale, order);
		arrivalTimeFormat   = DateUtils2.createStyleFormatter(DateFormatPattern.longDayMonthDayYear,  locale, order);
		durationFormat  = DateUtils2.createStyleFormatter(DateFormatPattern.monthDay, locale, order);
	}

	/**
	 * Shows the layover area and fills it with the minutes between the previous flight's end time
	 * and this flight's start time, formatted as a duration. Needs a position of at least 1, which
	 * getView ensures.
	 */
	private void showLayoverTime(int position, View convertView) {
		convertView.findViewById(R.id.layover_layout).setVisibility(View.VISIBLE);
		FlightType previousFlight = items.get(position - 1);
		FlightType flight = items.get(position);
		String layoverTime = DateUtils2.formatMinutesAsDuration(DateUtils2.minutesBetween(ItemTimeUtils.getEndTimeOption(previousFlight, true), ItemTimeUtils.getStartTimeOption(flight, true)));
		((TextView) convertView.findViewById(R.id.txt_layover)).setText(formatString(R.string.flight_search_format_layover_time_1s, layoverTime));
	}
	
	public String getString(int id) {
		return fragment.getString(id);
	}

	public String formatString(int id, String parameter) {
		// The resource string is expected to hold one placeholder that takes the parameter.
		return String.format(getString(id), parameter);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflater is fetched from the fragment's activity only when no recycled view is
		// passed in.
		if (convertView == null) {
			inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.flight_status2, null);
		}

		// The first row has no earlier flight, so its layover area is hidden. This is set
		// explicitly because a recycled view may still show a layover from another position.
		if (position == 0) {
			convertView.findViewById(R.id.layover_layout).setVisibility(View.GONE);
		} else {
			showLayoverTime(position, convertView);
		}

		// A new card is built on each bind over the reused view. The parent's context must be an
		// Activity for the cast to succeed.
		FlightCardItem card = new FlightCardItem(convertView, items.get(position), (Activity) parent.getContext(), 3);
		card.bindCard();

		return convertView;
	}
	
}
