/*
 * Animation listener that sets its view to GONE once the animation ends, so a view faded out by
 * animateTransition stops taking layout space.
 */
package com.welderel.ui.fragments.itinerary;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class HideAnimatorListener extends AnimatorListenerAdapter
{
    final TripRootFragment fragment;
    final View view;

    HideAnimatorListener(TripRootFragment fragment, View view)
    {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        super.onAnimationEnd(animation);

        view.setVisibility(View.GONE);
    }
}
