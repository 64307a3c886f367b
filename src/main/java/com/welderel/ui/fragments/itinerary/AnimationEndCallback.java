package com.welderel.ui.fragments.itinerary;

/**
 * Runs the fragment's pending runnable from either overridden hook, after the superclass handling.
 */
class AnimationEndCallback extends com.a.a.c {

    final TripRootFragment fragment;

    AnimationEndCallback(TripRootFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The field is cleared before the run, so the runnable fires at most once even if another hook
     * comes in during it.
     */
    private void runPendingCallback() {
        Runnable pendingRunnable = fragment.pendingRunnable;
        if (pendingRunnable != null) {
            fragment.pendingRunnable = null;
            pendingRunnable.run();
        }
    }

    @Override
    public void b(com.a.a.a_2 animator) {
        super.b(animator);
        runPendingCallback();
    }

    @Override
    public void c(com.a.a.a_2 animator) {
        super.c(animator);
        runPendingCallback();
    }
}
