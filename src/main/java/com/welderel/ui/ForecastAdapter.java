/*
 * Turns a WeatherRecord's daily forecasts into ListView rows, skipping days that already lie
 * behind the local clock. loadForecasts copies the remaining forecasts into a private list and
 * moves startDate to the first kept day. getView then labels each row with startDate plus its
 * position. Row 0 uses an expanded layout with date, humidity, wind and precipitation, later rows
 * use a compact one, and getItemViewType keeps recycled views of the two layouts apart.
 * updateRecord reloads the list and notifies observers.
 */
package com.welderel.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DateUtils2;
import com.galletix.weather.ForecastRecord;
import com.galletix.weather.WeatherManager;
import com.galletix.weather.WeatherRecord;
import com.welderel.R;
import com.welderel.UnitSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ForecastAdapter extends BaseAdapter 
{
	private Context context = null;
	private DateFormatter weekdayFormat = null;
	private DateFormatter dateFormat = null;
	/**
	 * Date of forecasts.get(0) after loadForecasts; each row's shown day is this plus its
	 * position.
	 */
	private Calendar startDate;

	private List<ForecastRecord> forecasts;

	private final UnitSettings settings;
	
	public ForecastAdapter(Context context, UnitSettings settings, WeatherRecord weatherRecord)
	{
		this.context = context;
		// Only a holder here; loadForecasts overwrites its instant before any row is drawn.
		this.startDate = com.galletix.utils.DateUtils2.getGmtNowCalendar();
		// A null settings is rejected because getView reads the unit flags from it on every row.
		if (settings == null)
			throw new IllegalArgumentException("settingsAdapter may not be null");
		this.settings = settings;
		this.loadForecasts(weatherRecord);
	}

	/**
	 * Number of already-past whole days between sourceTime and now, used as the index of the first
	 * forecast to keep.
	 */
	public static int getDayOffset( Calendar sourceTime ) 
	{
		
		Calendar today = DateUtils2.getLocalNowCalendar();
		
		// Example: source yesterday 10:00, now 12:00; daysBetween steps to today 10:00 and then
		// tomorrow 10:00, giving 2, so the offset is 1. A source earlier today gives 1, later
		// today gives 0, and both end as offset 0 after the clamp.
		int daysDifference = (int) daysBetween( sourceTime, today ) - 1;
		return Math.max( daysDifference, 0 );
	}
	
	/**
	 * Counts the one-day steps from startTime needed to reach or pass endTime, so any partial day
	 * counts as a full one. Returns 0 when startTime is not before endTime, and works on a clone
	 * so the caller's calendar is left unchanged.
	 */
	public static long daysBetween( Calendar startTime, Calendar endTime ) 
	{
	  Calendar date = (Calendar) startTime.clone();
	  long daysBetween = 0;
	  while (date.before(endTime)) 
	  {
	    date.add(Calendar.DAY_OF_MONTH, 1);
	    daysBetween++;
	  }
	  return daysBetween;
	}
	
	/**
	 * The label keeps normal style and the data is bold; the bold span starts at label.length() +
	 * 1 to skip the joining space, so label "Wind" with data "5" bolds only "5".
	 */
	private SpannableString buildStyledLabel( Context context, String label, String data ) 
	{
		SpannableString styledText = new SpannableString( label + " " + data );
		styledText.setSpan( new StyleSpan(Typeface.NORMAL), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan( new StyleSpan(Typeface.BOLD), label.length() + 1, styledText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
		return styledText;
	}
	
	private String formatTemperatures(int hi, int lo)
	{
		// Example: hi 25, lo 14 gives "25°/14°".
		return String.format(Locale.getDefault(), "%d\u00b0/%d\u00b0", hi, lo);
	}

	/**
	 * Created on first use and cached in weekdayFormat for later rows; getDateFormat does the same
	 * with dateFormat.
	 */
	private final DateFormatter getWeekdayFormat()
	{
		DateFormatter f = weekdayFormat;
		if (f == null)
		{
			f = DateUtils2.createFormatterFromStyle(context, DateFormatPattern.longDayOfWeek);
			weekdayFormat = f;
		}
		return f;
	}

	private void loadForecasts(WeatherRecord weatherRecord)
	{
		// setTime resets startDate on every load, so the dayOffset added below never accumulates
		// across updateRecord calls.
		startDate.setTime(DateUtils2.parseTimestamp(weatherRecord.getForecastTimeLocal()));
		final int dayOffset = getDayOffset(startDate);
		forecasts = new ArrayList<ForecastRecord>();
		// If dayOffset reaches the number of forecasts, the list stays empty and getCount returns
		// 0.
		for (int i = dayOffset; i < weatherRecord.getForecasts().size(); i++)
		{
			forecasts.add(weatherRecord.getForecast(i));
		}
		
		// Moves startDate to the day of the first kept forecast so row positions map to dates.
		startDate.add(Calendar.DAY_OF_MONTH, dayOffset);
	}

	private final DateFormatter getDateFormat()
	{
		DateFormatter f = dateFormat;
		if (f == null)
		{
			f = DateUtils2.createFormatterFromStyle(context, DateFormatPattern.monthDayYearLocale);
			dateFormat = f;
		}
		return f;
	}

	public List<ForecastRecord> getForecasts()
	{
		// Returns the adapter's own list, which each updateRecord replaces with a new one.
		return forecasts;
	}

    public void updateRecord(WeatherRecord weatherRecord)
	{
		loadForecasts(weatherRecord);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() 
	{
		return forecasts.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return forecasts.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public int getItemViewType(int position) 
	{
		// Row 0 gets type 1 and all other rows get type 0, matching the two layouts in getView;
		// getViewTypeCount must stay at 2 for this.
		return position > 0 ? 0 : 1;
	}
	
	@Override
	public int getViewTypeCount() 
	{
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		final boolean isCelsius = settings.isCelsius();
		final boolean isKilometers = settings.isKilometers();
		
	    if (position == 0 )
	    {
	    	if ( convertView == null ) 
	    	{
	    		// Inflated without a parent; a recycled view of type 1 already has this layout.
	    		convertView = LayoutInflater.from(context).inflate(R.layout.weather_today_item_list, null);
	    	}
	    	
	    	ForecastRecord forecast = forecasts.get( position );
	    	
	    	TextView txtWeekday = (TextView) convertView.findViewById( R.id.txt_weekday );
	    	TextView txtConditions = (TextView) convertView.findViewById( R.id.txt_conditions );
	    	TextView txtTemperature = (TextView) convertView.findViewById( R.id.txt_temperature );
	    	TextView txtDate = (TextView) convertView.findViewById( R.id.txt_date );
	    	TextView txtHumidity = (TextView) convertView.findViewById(R.id.txt_humidity);
	    	TextView txtWind = (TextView) convertView.findViewById(R.id.txt_wind);
	    	TextView txtPercipitation = (TextView) convertView.findViewById(R.id.txt_precipitation);
	    	
	    	txtConditions.setText( forecast.getDayWeatherDescription() );
	    	txtTemperature.setText(formatTemperatures(forecast.getDayHighTemperature(isCelsius), forecast.getNightLowTemperature(isCelsius)));

			String humidity = forecast.getDayRelativeHumidity() + "%";
			txtHumidity.setText( buildStyledLabel( context, context.getString(R.string.format_humidity), humidity ), BufferType.SPANNABLE );
			
			// The unit flag picks both the format string and the speed unit passed to
			// getDayWindSpeed.
			String windSpeed = isKilometers ? String.format( context.getString( R.string.format_wind_km ), forecast.getDayWindSpeed( true ) ) : String.format( context.getString( R.string.format_wind_mph ), forecast.getDayWindSpeed( false ) );
			txtWind.setText( buildStyledLabel( context, context.getString(R.string.wind_title), windSpeed ), BufferType.SPANNABLE );

			// Row 0 shows startDate itself, as both weekday and full date.
			Calendar drawDate = (Calendar) startDate.clone();
			final DateFormatter weekdayFormat = getWeekdayFormat();
			txtWeekday.setText( weekdayFormat.format(drawDate.getTime()) );
			txtDate.setText( getDateFormat().format(drawDate.getTime()) );
			
			String precipitation = forecast.getDayProbabilityPrecipitation() + "%"; 
			txtPercipitation.setText( buildStyledLabel( context, context.getString(R.string.format_percipitation), precipitation ), BufferType.SPANNABLE );
			
			
			ImageView imageWeather = (ImageView) convertView.findViewById( R.id.img_weather );
			imageWeather.setImageResource( WeatherManager.getIcon( forecast.getDaySkyCode() ) );
	    } 
	    else
	    {
	    	if ( convertView == null ) 
	    	{
	    		convertView = LayoutInflater.from(context).inflate(R.layout.weather_item_list, null);
	    	}

	    	ForecastRecord forecast = forecasts.get( position );
	    	
	    	TextView txtWeekday = (TextView) convertView.findViewById( R.id.txt_weekday );
	    	TextView txtConditions = (TextView) convertView.findViewById( R.id.txt_conditions );
	    	TextView txtTemperature = (TextView) convertView.findViewById( R.id.txt_temperature );
	    	
	    	txtConditions.setText( forecast.getDayWeatherDescription() );
			txtTemperature.setText(formatTemperatures(forecast.getDayHighTemperature(isCelsius), forecast.getNightLowTemperature(isCelsius)));
			Calendar dateToDraw = (Calendar) startDate.clone();
			// Row n shows startDate plus n days, so position 2 is two days after the first kept
			// forecast.
			dateToDraw.add(Calendar.DAY_OF_MONTH, position);
			txtWeekday.setText( getWeekdayFormat().format(dateToDraw.getTime()) );
			ImageView imageWeather = (ImageView) convertView.findViewById( R.id.img_weather );
			// Compact rows use the small icon variant for the same sky code.
			imageWeather.setImageResource( WeatherManager.getSmallIcon( forecast.getDaySkyCode() ) );
	    }    
		return convertView;
	}
}
