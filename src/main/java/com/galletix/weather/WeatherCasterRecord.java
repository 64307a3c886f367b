/*
 * Bundles a WeatherRecord with the city name, time zone and ForecastSettings it was produced for,
 * plus an audio URL that is kept only in memory. The stream form is a presence byte, followed by
 * the record when that byte is 1, then the city and time zone as nullable strings, then the
 * settings. The constructor rejects null settings, since externalize writes them without a check.
 */
package com.galletix.weather;

import com.welderel.utils.DataStreams;
import com.welderel.utils.Persistable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class WeatherCasterRecord implements Persistable {

    private WeatherRecord weatherRecord;
    private String cityName;
    private String timeZone;
    private ForecastSettings settings;
    private String audioUrl;

    /**
     * Used only by read, which fills every field from the stream.
     */
    private WeatherCasterRecord() {
    }

    /**
     * @param weatherRecord a record of a forecast
     * @param cityName      the name of the city
     * @param settings      the settings in effect
     */
    public WeatherCasterRecord(WeatherRecord weatherRecord, String cityName, String timezone, ForecastSettings settings) {
        super();
        this.weatherRecord = weatherRecord;
        this.cityName = cityName;
        this.timeZone = timezone;
        if(settings == null) {
            throw new IllegalArgumentException("settings may not be null");
        }
        this.settings = settings;
    }

    /**
     * Builds an instance without the constructor's null check and relies on internalize to set the
     * settings.
     */
    public static WeatherCasterRecord read(DataInput in) throws IOException {
        final WeatherCasterRecord wcr = new WeatherCasterRecord();
        wcr.internalize(in);
        return wcr;
    }

    public final WeatherRecord getWeatherRecord() {
        return weatherRecord;
    }

    /** The spoken forecast (mp3) of this record, or null; not persisted. */
    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public final String getCityName() {
        return cityName;
    }

    public ForecastSettings getSettings() {
        return settings;
    }

    @Override
    public void externalize(DataOutput out) throws IOException {
        final WeatherRecord weatherRecord = this.weatherRecord;
        final ForecastSettings settings = this.settings;
        // Byte 0 marks an absent record and 1 a present one; internalize treats any other value as
        // corruption.
        if (weatherRecord == null) {
            out.writeByte(0);
        }
        else {
            out.writeByte(1);
            weatherRecord.externalize(out);
        }
        DataStreams.writeNullableString(out, cityName);
        DataStreams.writeNullableString(out, timeZone);
        settings.externalize(out);
    }

    @Override
    public void internalize(DataInput in) throws IOException {
        final byte b = in.readByte();
        switch (b) {
        case 0:
            weatherRecord = null;
            break;
        case 1:
            weatherRecord = WeatherRecord.read(in);
            break;
        default:
            throw new IOException("corrupt");
        }
        cityName = DataStreams.readNullableString(in);
        timeZone = DataStreams.readNullableString(in);
        // ForecastSettings.read always returns a new instance, so a record read back always has
        // settings.
        this.settings = ForecastSettings.read(in);
    }

}
