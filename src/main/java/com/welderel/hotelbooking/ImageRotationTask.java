/*
 * A timer task that advances the activity's shared pageCount, wrapping at min(5, imageCount), then
 * posts the page change to the activity's handler.
 */
package com.welderel.hotelbooking;

import java.util.TimerTask;

class ImageRotationTask extends TimerTask {
    final HotelDetailsActivity activity;
    final int imageCount;

    ImageRotationTask(HotelDetailsActivity activity, int imageCount) {
        this.activity = activity;
        this.imageCount = imageCount;
    }

    @Override
    public void run() {
        ++activity.pageCount;
		// For example, with 3 images pageCount goes 1, 2, then 3 wraps to 0; with 8 images only 5
		// pages rotate.
		final int size = Math.min(5, imageCount);
        if (activity.pageCount >= size) {
            activity.pageCount = 0;
        }
        // TimerTask runs on the timer's thread, so the pager update is posted to the handler
        // instead of run here.
        activity.getHandler().post(new ImageRotationRunnable(this));
    }
}
