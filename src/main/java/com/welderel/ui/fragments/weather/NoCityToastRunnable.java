package com.welderel.ui.fragments.weather;

import android.view.View;
import android.widget.Toast;

import com.welderel.R;

/**
 * No forecast came for the searched city: the loader and dim view go and a toast tells so.
 */
class NoCityToastRunnable implements Runnable {
    final WeatherForecastSearchChildFragment fragment;

    NoCityToastRunnable(WeatherForecastSearchChildFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getActivity() != null) {
            fragment.loaderView.setVisibility(View.GONE);
            fragment.fadeOutDim();
            Toast.makeText(fragment.getActivity(), R.string.weather_no_city, Toast.LENGTH_SHORT).show();
        }
    }
}
