/*
 * Makes a view visible when its animation starts, so it shows while animating in; the adapter
 * leaves every other callback empty.
 */
package com.welderel.ui.itembase;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ViewRevealAnimatorListener extends AnimatorListenerAdapter {
    final View view;
    final FlightCardItem owner;

    ViewRevealAnimatorListener(FlightCardItem owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setVisibility(View.VISIBLE);
    }
}
