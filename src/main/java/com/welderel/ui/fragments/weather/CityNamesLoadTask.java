package com.welderel.ui.fragments.weather;

import android.os.AsyncTask;

import com.welderel.TripUtils2;
import com.welderel.ui.activities.multipane.WeatherForecastRootActivity;

/**
 * Loads the trip city ids off the main thread and hands them to the fragment's showCities.
 */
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
         // Runs on the main thread, so the fragment's views can be touched here.
         fragment.showCities(cities);
     }

     @Override
     protected String[] doInBackground(Void... args)
     {
         // Assumes the fragment is still attached to a WeatherForecastRootActivity while the task
         // runs.
         return TripUtils2.getCityIds(((WeatherForecastRootActivity)fragment.getActivity()).getDataManager().getTripManager().getTrips());
     }

     final WeatherForecastTripCitiesChildFragment fragment;
 }
