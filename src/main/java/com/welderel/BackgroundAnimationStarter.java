package com.welderel;

import android.widget.ImageView;

/**
 * Starts the endless background scroll on the tab start screen's animated image.
 */
class BackgroundAnimationStarter implements Runnable {

    final StartActivityTabBase activity;

    BackgroundAnimationStarter(StartActivityTabBase activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ImageView background = (ImageView) activity.findViewById(R.id.image_anim);
        // The layout may have lost the image since the start was scheduled.
        if (background != null) {
            background.startAnimation(StartActivityTabBase.createBackgroundAnimation(activity));
        }
    }
}
