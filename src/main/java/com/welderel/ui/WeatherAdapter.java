/*
 * Shows a weather forecast as a list whose first row uses a detailed today layout and whose later
 * rows use a compact day layout. init copies the WeatherRecord's forecasts into mForecast,
 * skipping days already past, and moves mCalendar to the first day kept. getView dates each row by
 * cloning mCalendar and adding the position. Temperature and wind units are read from the settings
 * adapter on every getView, so a setting change shows on the next redraw. setWeatherRecord reruns
 * init and notifies the list.
 */
package com.welderel.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galletix.utils.DateUtils;
import com.galletix.weather.ForecastRecord;
import com.galletix.weather.WeatherManager;
import com.galletix.weather.WeatherRecord;
import com.welderel.R;
import com.welderel.WeldeRelSettingsAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeatherAdapter extends BaseAdapter {
	private static final String TAG = WeatherAdapter.class.getSimpleName();
	private Context mContext;
	private List<ForecastRecord> mForecast;
	private SimpleDateFormat weekdayFormat;
	private SimpleDateFormat todayFormat;
	private Calendar mCalendar;
	private final WeldeRelSettingsAdapter mSettingsAdapter;

	public WeatherAdapter(Context context, WeldeRelSettingsAdapter settings,
			WeatherRecord record) {
		this.mContext = context;
		// A GMT calendar pairs with the GMT date formats below, so the formatted weekday is not
		// shifted by the device's zone.
		this.mCalendar = DateUtils.getGMTCalendarInstance();
		// Settings are required because getView reads the unit choices from them for every row.
		if (settings == null) {
			throw new IllegalArgumentException("settingsAdapter may not be null");
		}
		this.mSettingsAdapter = settings;

		init(record);
	}

	public void setWeatherRecord(WeatherRecord record) {
		init(record);
		notifyDataSetChanged();
	}

	private void init(WeatherRecord wr) {
		mCalendar.setTime(DateUtils.parseDateTime(wr.getForecastTimeLocal()));

		Calendar current = DateUtils.getLocalCalendarInstance();

		// Don't show yesterday's data in a forecast
		int daysToSkip = Math.max((int) daysBetween(mCalendar, current) - 1, 0);

		mForecast = new ArrayList<ForecastRecord>();
		// If more days are skipped than there are forecasts, mForecast ends up empty.
		for (int i = daysToSkip; i < wr.getForecasts().size(); i++)
			mForecast.add(wr.getForecast(i));

		// mCalendar now holds the date of mForecast's first entry, which getView uses as the base
		// for row dates.
		mCalendar.add(Calendar.DATE, daysToSkip);
	}

	/**
	 * Each format is created on first use and then reused from its field.
	 */
	private final SimpleDateFormat getWeekdayFormat() {
		SimpleDateFormat format = weekdayFormat;
		if (format == null) {
			format = DateUtils.getGMTSimpleDateFormat("EEEE");
			weekdayFormat = format;
		}
		return format;
	}

	private final SimpleDateFormat getTodayFormat() {
		SimpleDateFormat format = todayFormat;
		if (format == null) {
			format = DateUtils.getGMTSimpleDateFormat("MMMM d, yyyy");
			todayFormat = format;
		}
		return format;
	}

	@Override
	public int getCount() {
		return mForecast.size();
	}

	@Override
	public Object getItem(int position) {
		return mForecast.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;

		boolean isCelsius = mSettingsAdapter.isCelsius();
		boolean isKPH = mSettingsAdapter.isWindSpeedKPH();

		// Row 0 uses the today layout and every later row uses the compact layout. getItemViewType
		// keeps this split, so a recycled convertView always has the matching layout.
		if (position != 0) {
			if (item == null) {
				item = LayoutInflater.from(mContext).inflate(
						R.layout.weather_item_list, null);
			}

			ForecastRecord record = mForecast.get(position);

			TextView day = (TextView) item.findViewById(R.id.txt_weekday);
			TextView conditions = (TextView) item
					.findViewById(R.id.txt_conditions);
			TextView temperature = (TextView) item
					.findViewById(R.id.txt_temperature);

			conditions.setText(record.getDayWeatherDescription());
			temperature.setText(String.format("%d° / %d°",
					record.getDayHighTemperature(isCelsius),
					record.getNightLowTemperature(isCelsius)));

			// A clone is advanced by position days so mCalendar keeps the first day's date. For
			// example, row 3 shows the weekday three days after row 0.
			Calendar cc = (Calendar) mCalendar.clone();
			cc.add(Calendar.DATE, position);
			day.setText(getWeekdayFormat().format(cc.getTime()));

			ImageView icon = (ImageView) item.findViewById(R.id.img_weather);

			int resId = WeatherManager.getSmallIcon(record
					.getDaySkyCode());
			icon.setImageResource(resId);
		} else {
			if (item == null) {
				item = LayoutInflater.from(mContext).inflate(
						R.layout.weather_today_item_list, null);
			}

			ForecastRecord record = mForecast.get(position);

			TextView day = (TextView) item.findViewById(R.id.txt_weekday);
			TextView conditions = (TextView) item
					.findViewById(R.id.txt_conditions);
			TextView temperature = (TextView) item
					.findViewById(R.id.txt_temperature);
			TextView date = (TextView) item.findViewById(R.id.txt_date);
			TextView humidity = (TextView) item.findViewById(R.id.txt_humidity);
			TextView wind = (TextView) item.findViewById(R.id.txt_wind);
			TextView percip = (TextView) item
					.findViewById(R.id.txt_precipitation);

			conditions.setText(record.getDayWeatherDescription());

			temperature.setText(String.format("%d° / %d°",
					record.getDayHighTemperature(isCelsius),
					record.getNightLowTemperature(isCelsius)));

			humidity.setText(String.format("Humidity: %d%%",
					record.getDayRelativeHumidity()));

			// Wind speed is rounded to a whole number, and the settings choose both the unit
			// passed to getDayWindSpeed and its label.
			if (isKPH) {
				wind.setText(String.format("Wind: %.0fkm/h",
						record.getDayWindSpeed(true)));
			} else {
				wind.setText(String.format("Wind: %.0fm/h",
						record.getDayWindSpeed(false)));
			}

			Calendar cc = (Calendar) mCalendar.clone();
			day.setText(getWeekdayFormat().format(cc.getTime()));
			date.setText(getTodayFormat().format(cc.getTime()));
			// The precipitation text uses a resource format string filled with the day's
			// precipitation probability.
			percip.setText(String.format(mContext
					.getString(R.string.format_percipitation), record
					.getDayProbabilityPrecipitation()));
			ImageView icon = (ImageView) item.findViewById(R.id.img_weather);
			int resId = WeatherManager.getIcon(record
					.getDaySkyCode());
			icon.setImageResource(resId);
		}

		return item;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns 1 for the first row and 0 for the rest. Both values must stay below the 2
		// returned by getViewTypeCount.
		return (position > 0) ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Counts one-day steps from startDate until the date is no longer before endDate, for example
	 * Mon 08:00 to Wed 10:00 gives 3. It returns 0 when startDate is not before endDate, and the
	 * loop runs once per day counted.
	 */
	private long daysBetween(Calendar startDate, Calendar endDate) {
		Calendar date = (Calendar) startDate.clone();
		long daysBetween = 0;
		while (date.before(endDate)) {
			date.add(Calendar.DAY_OF_MONTH, 1);
			daysBetween++;
		}
		return daysBetween;
	}
}
