package com.welderel;

import android.view.View;
import android.view.animation.Animation;

/**
 * Starts the start screen's background animation on its image, posted a little after setup.
 */
class StartAnimationRunnable implements Runnable {

    final StartActivity activity;
    final View view;
    final Animation animation;

    StartAnimationRunnable(StartActivity activity, View view, Animation animation) {
        this.activity = activity;
        this.view = view;
        this.animation = animation;
    }

    @Override
    public void run() {
        view.startAnimation(animation);
    }
}
