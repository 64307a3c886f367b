/*
 * Slides the activity's progress bar out once a load is done. start() posts this object to the
 * activity handler, and only one post is outstanding at a time. run() fills the bar and starts a
 * slide-out with a 500 ms delay. The animation's end calls setLoading(false). Calling stop()
 * before the posted run happens skips the slide-out.
 */
package com.welderel;

import android.support.v4.app.FragmentActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

final class ProgressBarAnimator implements Animation.AnimationListener, Runnable {

    final WizardWebViewActivity activity;

    /**
     * True from a successful post until run() begins.
     */
    private boolean runnablePosted;

    /**
     * Whether the progress bar should still be animated out when the posted
     * task runs.
     */
    private boolean running;

    ProgressBarAnimator(WizardWebViewActivity activityArg) {
        super();
        this.activity = activityArg;
        this.runnablePosted = false;
        this.running = false;
    }

    public void start() {
        this.running = true;
        // Nothing is posted while the activity is hidden, but running stays true, so a later
        // start() can still post.
        if (!this.runnablePosted && activity.isVisible()) {
            this.runnablePosted = activity.getHandler().post(this);
        }
    }

    public void stop() {
        this.running = false;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.setLoading(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void run() {
        // Cleared first so a start() made after this point can post again.
        this.runnablePosted = false;
        if (this.running) {
            ProgressBar p = activity.getProgressBar();
            if (p != null) {
                FragmentActivity hostActivity = activity.getActivity();
                if (hostActivity != null) {
                    Animation ani = AnimationUtils.loadAnimation(hostActivity, R.anim.slide_out_down);
                    ani.setAnimationListener(this);
                    ani.setStartOffset(500);
                    // Filling the bar makes it read complete while it slides away.
                    p.setProgress(p.getMax());
                    p.startAnimation(ani);
                }
            }
        }
    }

}
