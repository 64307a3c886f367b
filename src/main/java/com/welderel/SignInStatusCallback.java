/*
 * Per-frame listener for a NineOldAndroids ValueAnimator that animates an Integer property named
 * scY; each value becomes the scroll Y of the activity's scroll view via ViewHelper.
 */
package com.welderel;

/**
 * Applies the animated scroll position to the scroll view.
 */
class SignInStatusCallback implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {
    final SignInActivity activity;

    SignInStatusCallback(final SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animator) {
        int sc = ((Integer) animator.getAnimatedValue("scY")).intValue();
        com.nineoldandroids.view.ViewHelper.setScrollY(activity.scrollView, sc);
    }
}
