package com.welderel.ui;

import android.content.Context;

import com.galletix.weather.WeatherRecord;
import com.welderel.UnitSettings;

/**
 * The day-by-day forecast list of one city: a ForecastAdapter whose record can be swapped.
 */
public class DayWeatherAdapter extends ForecastAdapter {

    public DayWeatherAdapter(Context context, UnitSettings settings, WeatherRecord record) {
        super(context, settings, record);
    }

    public void setRecord(WeatherRecord record) {
        updateRecord(record);
    }
}
