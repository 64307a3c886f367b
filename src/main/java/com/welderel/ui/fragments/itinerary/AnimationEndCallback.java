/*
 * Runs the trip fragment's pending Runnable when an animation ends or is cancelled, so work queued
 * during the animation runs either way.
 */
package com.welderel.ui.fragments.itinerary;

class AnimationEndCallback extends com.nineoldandroids.animation.AnimatorListenerAdapter {

    final TripRootFragment fragment;

    AnimationEndCallback(TripRootFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The field is cleared before the runnable runs, so it runs once even if both callbacks fire,
     * and a new runnable stored during the run is kept.
     */
    private void runPendingCallback() {
        Runnable pendingRunnable = fragment.pendingRunnable;
        if (pendingRunnable != null) {
            fragment.pendingRunnable = null;
            pendingRunnable.run();
        }
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
        super.onAnimationEnd(animator);
        runPendingCallback();
    }

    @Override
    public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {
        super.onAnimationCancel(animator);
        runPendingCallback();
    }
}
