/*
 * Animation listener that makes its view VISIBLE as the animation starts, so a view fading in
 * through animateTransition is on screen from the first frame, even if it was GONE.
 */
package com.welderel.ui.fragments.itinerary;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class ShowAnimatorListener extends AnimatorListenerAdapter
{
    final TripRootFragment fragment;
    final View view;

    ShowAnimatorListener(TripRootFragment fragment, View view)
    {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation)
    {
        super.onAnimationStart(animation);

        view.setVisibility(View.VISIBLE);
    }
}
