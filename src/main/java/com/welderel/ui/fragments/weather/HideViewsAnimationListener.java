/*
 * Listens to a fade animation and, when it ends, sets the owning search fragment's dimView to
 * GONE. It does nothing when the animation starts.
 */
package com.welderel.ui.fragments.weather;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Removes the dim view once it has faded out.
 */
class HideViewsAnimationListener extends AnimatorListenerAdapter {
    final WeatherForecastSearchChildFragment fragment;

    HideViewsAnimationListener(WeatherForecastSearchChildFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // GONE rather than INVISIBLE, so the dim view also gives up its layout space.
        // ShowViewsAnimationListener sets it VISIBLE again when a fade-in starts.
        fragment.dimView.setVisibility(View.GONE);
    }
}
