/*
 * Per animation frame, copies the animator's "TransY" value into the top margin of a view in a
 * RelativeLayout and requests a new layout pass.
 */
package com.welderel.ui.itembase;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.RelativeLayout;

class MarginAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FlightCardItem owner;
    final View view;

    MarginAnimatorUpdateListener(FlightCardItem owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must carry an int-valued property named "TransY"; a missing or non-Integer
        // value fails here.
        int transY = (Integer) animation.getAnimatedValue("TransY");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
        params.topMargin = transY;
        view.requestLayout();
    }
}
