package com.welderel.ui.fragments.weather;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Makes the dim view and the loader visible as the dim fades in.
 */
class ShowViewsAnimationListener extends AnimatorListenerAdapter {
    final WeatherForecastSearchChildFragment fragment;

    ShowViewsAnimationListener(WeatherForecastSearchChildFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        fragment.dimView.setVisibility(View.VISIBLE);
        fragment.loaderView.setVisibility(View.VISIBLE);
    }
}
