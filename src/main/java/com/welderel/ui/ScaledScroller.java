/*
 * A Scroller whose scroll durations are multiplied by a settable factor, which defaults to 1.0.
 */
package com.welderel.ui;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScaledScroller extends Scroller {
    private double scaleFactor = 1.0;

    public ScaledScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScaleFactor(double scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    /**
     * The scaled duration is truncated to an int. For example, 250 ms with a factor of 1.5 gives
     * 375 ms, and with 0.5 gives 125 ms.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Scale the requested duration
        super.startScroll(startX, startY, dx, dy, (int) (duration * scaleFactor));
    }
}
