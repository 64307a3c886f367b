/*
 * Holds one forecast run for a city: an id, the forecast time as GMT and local strings, and a list
 * of ForecastRecord entries indexed by day offset. read rebuilds an instance from four nullable
 * strings, a count and that many forecasts, matching externalize. getForecastDate parses the local
 * time once and caches the start of that day in transient volatile fields. getLocalForecastDate
 * and getGmtForecastDate parse their strings on every call.
 */
package com.galletix.weather;

import com.galletix.utils.DateUtils2;
import com.welderel.utils.BinarySerializable;
import com.welderel.utils.DataStreams;
import com.welderel.utils.DebugLog;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WeatherRecord implements BinarySerializable {
	
	private static final String TAG = WeatherRecord.class.getSimpleName();

	private final String weatherId;
	private final String forecastTimeGmt;
	private final String forecastTimeLocal;
	private final String cityName;
    /**
     * Cache for getForecastDate, not serialized; dateStale starts true so that the first call
     * parses.
     */
    private transient volatile Date cachedForecastDate;

    private transient volatile boolean dateStale = true;
	private List<ForecastRecord> forecasts;
	
	public WeatherRecord(String weatherId, String forecastTimeGMT,
			String forecastTimeLocal, String cityName) {
		super();
		this.weatherId = weatherId;
		this.forecastTimeGmt = forecastTimeGMT;
		this.forecastTimeLocal = forecastTimeLocal;
		this.cityName = cityName;
        dateStale = true;
	}
	
	/**
	 * A count of zero or less leaves the list null, which getForecasts later turns into an empty
	 * list.
	 */
	public static WeatherRecord read(DataInput in) throws IOException {
		final String weatherId = DataStreams.readNullableString(in);
		final String forecastTimeGMT = DataStreams.readNullableString(in);
		final String forecastTimeLocal = DataStreams.readNullableString(in);
		final String cityName = DataStreams.readNullableString(in);
        List<ForecastRecord> forecasts = null;
		final int numForecasts = in.readInt();
		if (numForecasts > 0) {
			forecasts = new ArrayList<ForecastRecord>();
			for (int i = 0; i < numForecasts; i++) {
				forecasts.add(ForecastRecord.read(in));
			}
		}
		final WeatherRecord record = new WeatherRecord(weatherId, forecastTimeGMT, forecastTimeLocal, cityName);
		record.setForecasts(forecasts);
		return record;
	}

    /**
     * Returns null when strict parsing fails, either by returning null or by throwing
     * ParseException, and logs the input; a parsed date is moved to the start of its day.
     */
    private static Date parseDate(String forecastTime) {
        Date dt = null;
        try {
            dt = DateUtils2.parseDateStrict(forecastTime);
            if (dt == null) {
                if (DebugLog.isDebugEnabled())
                    DebugLog.logDebug(TAG, "Can't parse date string: " + forecastTime);
            } else {
                dt = DateUtils2.startOfDay(dt);
            }
        } catch (ParseException e) {
            DebugLog.logDebug(TAG, "Can't parse date string: " + forecastTime);
        }
        return dt;
    }

	/**
	 * @param dayOffset
	 *            relative to the forecast date.
	 * @return the forecast
     */
	public ForecastRecord getForecast(int dayOffset) {
		final List<ForecastRecord> forecasts = getForecasts();
		// Out-of-range offsets give null: with three forecasts, offset 3 or -1 returns null.
		if (dayOffset >= 0 && dayOffset < forecasts.size()) {
			return forecasts.get(dayOffset);
		}
		
		return null;
	}

	/**
	 * @return forecast date parsed from the local forecast time, cached
     */
	public Date getForecastDate() {

		// A failed parse also clears the stale flag, so a null date is cached and not retried; two
		// threads arriving together may both parse, and the later write wins.
		if (dateStale) {
			cachedForecastDate = parseDate(forecastTimeLocal);
			dateStale = false;
		}

		return cachedForecastDate;
	}

	/**
	 * Sets the forecasts
	 * @param aForecasts
	 */
	public void setForecasts(List<ForecastRecord> aForecasts){
		forecasts = aForecasts;
	}
	

	
	/**
	 * 
	 * @return forecast date in the local time
	 */
	public Date getLocalForecastDate() {
		return DateUtils2.parseTimestamp(forecastTimeLocal);
	}
	
	public Date getGmtForecastDate() {
		return DateUtils2.parseTimestamp(forecastTimeGmt);
	}

	/**
	 * @return name of the city
	 */
	public String getCityName() {
		return cityName;
	}

	/**
	 * @return the forecasts
	 */
	public List<ForecastRecord> getForecasts() {
		// Stores the new empty list in the field, so entries a caller adds to the returned list
		// are kept and later written by externalize.
		if (forecasts == null) {
			forecasts = new ArrayList<ForecastRecord>();
		}

		return forecasts;
	}

	@Override
	public void externalize(DataOutput out) throws IOException {
		DataStreams.writeNullableString(out, weatherId);
		DataStreams.writeNullableString(out, forecastTimeGmt);
		DataStreams.writeNullableString(out, forecastTimeLocal);
		DataStreams.writeNullableString(out, cityName);
		final List<ForecastRecord> forecasts = this.forecasts;
		// A null list is written as count 0 and read back as null.
		// Forecasts are written up to the first null entry, so each one keeps its day offset.
		int count = 0;
		while (forecasts != null && count < forecasts.size() && forecasts.get(count) != null) {
			count++;
		}
		final int numForecasts = count;
		out.writeInt(numForecasts);
		for (int i = 0; i < numForecasts; i++) {
			forecasts.get(i).externalize(out);
		}
	}

	/**
	 * @return the forecastTimeLocal
	 */
	public String getForecastTimeLocal() {
		return forecastTimeLocal;
	}

	/**
	 * @return the weatherId
	 */
	public String getWeatherId() {
		return weatherId;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "WeatherRecord [cityName=" + cityName + ", forecastTimeGMT="
				+ forecastTimeGmt + ", forecastTimeLocal=" + forecastTimeLocal
				+ ", forecasts=" + forecasts + ", weatherID=" + weatherId + "]";
	}
}
