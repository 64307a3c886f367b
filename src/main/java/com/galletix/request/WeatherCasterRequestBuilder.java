package com.galletix.request;

import android.content.Context;

import com.galletix.weather.ForecastSettings;
import com.galletix.weather.WeatherCasterRecord;
import com.galletix.weather.WeatherManager;
import com.galletix.weather.WeatherParser;
import com.welderel.SettingsManager;
import com.welderel.utils.download.DownloadListener;
import com.welderel.utils.download.DownloadRequest;
import com.welderel.utils.download.DownloadResponseReaderReader;
import com.welderel.utils.download.DownloadTask;
import com.welderel.utils.download.impl.DownloadHelper;
import com.welderel.utils.download.impl.ReaderResponseHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.List;

/**
 * Builder and downloader implementation for the weather caster request
 *
 */
public class WeatherCasterRequestBuilder extends BaseLiRequestBuilder<WeatherCasterRecord> implements DownloadResponseReaderReader<WeatherCasterRecord>
{
    private String language;
    private boolean celsius;
    private boolean windSpeedKPH;
    private String cityId;

    /**
     * Defaults to night weather for today (offset 0).
     */
    private boolean night = true;
    private int offsetFromToday = 0;

    /**
     * Built in buildUrl and reused by readResponse to parse the reply. It is null until
     * createRequest runs, so the parser gets the same units and day or night that were requested.
     */
    private ForecastSettings settings;

    private static final int REQUEST_BUFFER_SIZE = 4096;

    /**
     * Creates an instance of the weather caster reuest builder
     *
     * @param context context to use to get the settings
     */
    public WeatherCasterRequestBuilder( final Context context)
    {
        super( context, true);
    }
    
    /**
     * Takes an existing SettingsManager instead of a Context.
     */
    public WeatherCasterRequestBuilder( final SettingsManager settingsManager)
    {
        super( settingsManager, true);
    }

    /**
     * Return the language to use for the request
     * @return the language to use for the request
     */
    public String getLanguage()
    {
        // Falls back to "en_US" when the language is unset. initValuesFromSettings sets "en_US"
        // anyway.
        return language == null ? "en_US" : language;
    }

    /**
     * Returns true if the temperature should be in celsius scale or not
     * @return true if the temperature should be in celsius scale or not
     */
    public boolean isCelsius()
    {
        return celsius;
    }

    /**
     * Returns true if the wind speed should be in kilometres per hour (set) or miles per hour (not set)
     * @return true if the wind speed should be in kilometres per hour
     */
    public boolean isWindSpeedKPH()
    {
        return windSpeedKPH;
    }

    /**
     * Sets the city id that is passed to the weather request
     * @param cityId the city id to use for the weather
     */
    public void setCityId( final String cityId)
    {
        this.cityId = cityId;
    }

    /**
     * The city id id that is passed to the weather request
     * @return the city id to use for the weather
     */
    public String getCityId()
    {
        return cityId;
    }

    /**
     * Sets a flag indicating if the weather should be for day or for night.
     *
     * @param night true for night weather, false for day weather
     */
    public void setNight( final boolean night)
    {
        this.night = night;
    }

    /**
     * Returns true for night weather, false for day weather
     * @return true for night weather, false for day weather
     */
    public boolean isNight()
    {
        return night;
    }

    /**
     * Sets the offset of the weather caster request starting today
     *
     * @param offsetFromToday the offset from today -- 0 - current, 1 - next day, etc.
     */
    public void setOffsetFromToday( final int offsetFromToday)
    {
        this.offsetFromToday = offsetFromToday;
    }

    /**
     * Returns the offset from today that should be passed to the weather request
     * @return the offset from today that should be passed to the weather request
     */
    public int getOffsetFromToday()
    {
        return offsetFromToday;
    }

    public ForecastSettings getSettings()  { return settings; }

    @Override
    protected void initValuesFromSettings( final SettingsManager settingsManager)
    {
        super.initValuesFromSettings(settingsManager);
        // Celsius only when the stored unit is exactly "C". Any other value, including null, means
        // the other scale. Wind works the same way with "K".
        celsius = "C".equals( settingsManager.getWeatherTemperatureUnit());
        windSpeedKPH = "K".equals( settingsManager.getDistanceUnit());
        language = "en_US";
    }

    /**
     * Builds a weather caster request based on the properties set.
     *
     * @param listener the listener that receives the downloaded data
     * @return the download request for that download
     */
    public DownloadRequest<WeatherCasterRecord> createRequest( final DownloadListener<WeatherCasterRecord> listener)
    {
        // cityId, night and the day offset must be set before this call, because the URL is built
        // here from their current values.
        initValuesFromSettings();
        DownloadRequest<WeatherCasterRecord> download = DownloadHelper.createCommonRequest( buildUrl(),
                new ReaderResponseHandler( this,
                        REQUEST_BUFFER_SIZE),
                listener);
        return download;
    }

    /**
     * Builds the request url to get the weather caster
     * @return the request url
     */
    private String buildUrl()
    {
        // The units, day or night, and offset are captured together, so the request and the later
        // parsing agree.
        settings = new ForecastSettings( isCelsius(), isWindSpeedKPH(), isNight(), getOffsetFromToday());
        String url = WeatherManager.buildUrl(getUsername(), getPassword(),
                getCityId(), getDeviceId(),
                getAgentName(), getAffiliateId(),
                getLanguage(),
                settings);
        return url;
    }
    
	/**
	 * Returns only the first record. It returns null when the parser yields null or an empty list,
	 * and any further records are dropped.
	 */
	public WeatherCasterRecord readResponse( DownloadTask<?> task, BufferedReader reader) throws IOException
    {
        WeatherCasterRecord result = null;
        List<WeatherCasterRecord> list = WeatherParser.parseCasters(reader, settings);
        if ( list != null && !list.isEmpty())
        {
           result = list.get(0);
        }
        return result;
    }
}
