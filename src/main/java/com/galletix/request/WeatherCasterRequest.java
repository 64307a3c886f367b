/*
 * Fetches a weather forecast with a GET request and turns the reply into a single
 * WeatherCasterRecord. applySettings sets the unit flags and the locale from the settings.
 * createRequest calls refreshSettings and then buildUrl, which packs those flags and the forecast
 * options into a ForecastSettings and keeps it. parseRecord later passes that same
 * ForecastSettings to WeatherParser, so forecastSettings is null until buildUrl has run.
 */
package com.galletix.request;

import android.content.Context;

import com.galletix.utils.LocaleUtils;
import com.galletix.weather.ForecastSettings;
import com.galletix.weather.WeatherCasterRecord;
import com.galletix.weather.WeatherManager;
import com.galletix.weather.WeatherParser;
import com.welderel.AppSettings;
import com.welderel.SettingsManager;
import com.welderel.utils.http2.ReaderParser;
import com.welderel.utils.http2.RequestConfig;
import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http.ReaderResponseHandler;
import com.welderel.utils.http.RequestBuilders;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.List;

public class WeatherCasterRequest extends ConfiguredRequest<WeatherCasterRecord> implements ReaderParser
{

	private boolean useCelsius;
	private boolean useKilometers;
	private String searchQuery;
	/**
	 * Daily forecasts are requested by default, and forecastDays starts at 0 until setForecastDays
	 * changes it.
	 */
	private boolean includeDailyForecast = true;
	private int forecastDays = 0;
	private  String weatherLocale;
	private ForecastSettings forecastSettings;

	public WeatherCasterRequest(Context context)
	{
		super(context, true);
	}

	public WeatherCasterRequest(AppSettings settings)
	{
		super(settings, true);
	}

	private String buildUrl()
	{
		// ForecastSettings is rebuilt on every buildUrl call. Setter changes therefore take effect
		// on the next createRequest, and parsing uses whatever the most recent URL was built with.
		forecastSettings = new ForecastSettings(isUseCelsius(), isUseKilometers(), isIncludeDailyForecast(), getForecastDays());
		return WeatherManager.buildUrl(getSessionId(), getUserId(), getSearchQuery(), getApiKey(),getServerUrl(),getTimeout(), getWeatherLocale(), forecastSettings);
	}

	public WeatherCasterRecord parseRecord(ResultFuture<?> future, BufferedReader reader) throws IOException
	{
		List<WeatherCasterRecord> results = WeatherParser.parseCasters(reader, forecastSettings);
		// Only the first parsed record is kept; a null or empty list yields null.
		return (results == null || results.isEmpty()) ? null : results.get(0);
	}

	public void setIncludeDailyForecast(boolean value)
	{
		includeDailyForecast = value;
	}

	@Override
	public Object parseReader(ResultFuture future, BufferedReader reader) throws IOException
	{
		return parseRecord(future, reader);
	}

	public void setForecastDays(int value)
	{
		forecastDays = value;
	}

	@Override
	protected void applySettings(SettingsManager settings)
	{
		super.applySettings(settings);

		// The flags are true only for exact matches, so "c", "km" or null all leave them false.
		useCelsius = "C".equals(settings.getWeatherTemperatureUnit());
		useKilometers = "KM".equals(settings.getDistanceUnit());
		weatherLocale = LocaleUtils.formatLocale(settings.getLocale());

	}

	public void setSearchQuery(String searchQuery)
	{
		this.searchQuery = searchQuery;
	}

	public String getWeatherLocale()
	{
		// Falls back to en_US when applySettings has not run or formatLocale returned null.
		return weatherLocale == null ? "en_US" : weatherLocale;
	}

	public boolean isUseCelsius()
	{
		return useCelsius;
	}

	public boolean isUseKilometers()
	{
		return useKilometers;
	}

	public String getSearchQuery()
	{
		return searchQuery;
	}

	public boolean isIncludeDailyForecast()
	{
		return includeDailyForecast;
	}

	public int getForecastDays()
	{
		return forecastDays;
	}

	public ForecastSettings getForecastSettings()
	{
		return forecastSettings;
	}

	public RequestConfig<WeatherCasterRecord> createRequest()
	{
		refreshSettings();
		String url = buildUrl();

		// This object is the ReaderParser, so parseReader, and through it parseRecord, handles the
		// response body.
		return RequestBuilders.createGetRequest(url, new ReaderResponseHandler(this, 4096));
	}
}
