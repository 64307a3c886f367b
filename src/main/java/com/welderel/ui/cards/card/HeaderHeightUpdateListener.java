/*
 * Animation listener that applies each frame's "pHeight" value as the pixel height of the given
 * layout.
 */
package com.welderel.ui.cards.card;

import android.widget.RelativeLayout;

import com.nineoldandroids.animation.ValueAnimator;

class HeaderHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final PastTripsMapCard fragment;
    final RelativeLayout layout;

    HeaderHeightUpdateListener(PastTripsMapCard fragment, RelativeLayout layout) {
        this.fragment = fragment;
        this.layout = layout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator va) {
        Float value = (Float) va.getAnimatedValue("pHeight");
        RelativeLayout.LayoutParams newLayoutParams = (RelativeLayout.LayoutParams)layout.getLayoutParams();
        // The float is truncated, so 49.7 becomes 49. The params object is changed in place, so
        // requestLayout is needed to make the new height take effect.
        newLayoutParams.height = value.intValue();
        layout.requestLayout();
    }
}
