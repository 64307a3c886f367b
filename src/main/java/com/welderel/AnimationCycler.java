package com.welderel;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Animates the views of the loader overlay one after the other, shrinking the
 * current one and growing the next.
 */
public class AnimationCycler implements Animation.AnimationListener {

	final WizardWebViewActivity activity;
	
    private final View container;
    private final Animation growAnimation;
    private final int viewIds[];
    private int currentIndex;
    private final Animation shrinkAnimation;
    
    /**
     * Whether the cycle keeps advancing when an animation ends.
     */
    private boolean running;

    AnimationCycler(WizardWebViewActivity activityArg, Context contextArg, View containerArg, int viewIdsArg[]) {
        super();
        this.activity = activityArg;
        this.container = containerArg;
        this.viewIds = viewIdsArg != null ? viewIdsArg : new int[0];
        this.growAnimation = AnimationUtils.loadAnimation(contextArg, R.anim.hotel_results_view_loader_grow);
        this.shrinkAnimation = AnimationUtils.loadAnimation(contextArg, R.anim.hotel_results_view_loader_shrink);
        this.running = false;
        this.currentIndex = -1;
    }

    /**
     * 
     * @param markRunning
     *            {@code true} to mark the cycle as running, {@code false}
     *            when continuing from the listener.
     */
    private void advance(boolean markRunning) {
        // Detach the listeners and clear the running animations first
        clearAnimations();
        if (markRunning) {
            this.running = true;
        }
        // First shrink the current Index, if it exists
        int ix = this.currentIndex;
        View oldView = findViewAt(ix);
        if (oldView != null) {
            shrinkAnimation.setAnimationListener(this);
            oldView.startAnimation(shrinkAnimation);
        }
        // Now grow the next index, always the one after but with wrap around
        if(++ix < 0 || ix >= this.viewIds.length) {
            ix = 0;
        }
        View newView = findViewAt(ix);
        if (newView != null) {
            growAnimation.setAnimationListener(this);
            newView.startAnimation(growAnimation);
        }
        // Stash
        this.currentIndex = ix;
    }

    View findViewAt(int indexArg) {
        View rc = null;
        if (container != null && indexArg >= 0 && indexArg < viewIds.length) {
            rc = container.findViewById(viewIds[indexArg]);
        }
        return (rc);
    }

    /**
     * Fire up the animation cycle if it isn't running.
     */
    void startIfNotRunning() {
        if (!this.running) {
            start();
        }
    }

    /**
     * Fire up the animation cycle, interruption and all.
     */
    void start() {
        advance(true);
    }

    void markStopped() {
        this.running = false;
    }

    void stop() {
        markStopped();
        clearAnimations();
    }

    void clearAnimations() {
        int myViewIds[] = this.viewIds;
        View myContainer = this.container;

        // Stop listening
        growAnimation.setAnimationListener(null);
        shrinkAnimation.setAnimationListener(null);
        // Cancel who ever uses them
        if (myContainer != null) {
            for (int i = 0; i < myViewIds.length; i++) {
                View view = myContainer.findViewById(myViewIds[i]);
                Animation anim = view.getAnimation();
                if (anim == growAnimation || anim == shrinkAnimation) {
                    view.clearAnimation();
                }
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (running && activity.loader == this && animation == growAnimation) {
            advance(false);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

}
