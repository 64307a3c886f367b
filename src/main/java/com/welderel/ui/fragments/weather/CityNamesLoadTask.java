/*
 * Reads the city identifiers that TripUtils reports for the current date on a background thread.
 * AsyncTask then runs onPostExecute on the main thread, which hands the array to the fragment's
 * showCities.
 */
package com.welderel.ui.fragments.weather;

import android.os.AsyncTask;

import com.welderel.TripUtils;

import java.util.Date;

class CityNamesLoadTask extends AsyncTask<Void, Void, String[]>
 {
     CityNamesLoadTask(WeatherForecastTripCitiesChildFragment fragment)
     {
         this.fragment = fragment;
     }

     @Override
     protected void onPostExecute(String[] cities)
     {
         super.onPostExecute(cities);
         fragment.showCities(cities);
     }

     @Override
     protected String[] doInBackground(Void... args)
     {
         // The cities of the assigned trips from today on.
         return TripUtils.getCityIdsOnDate(new Date());
     }

     final WeatherForecastTripCitiesChildFragment fragment;
 }
