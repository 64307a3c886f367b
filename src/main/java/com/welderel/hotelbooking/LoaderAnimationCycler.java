/*
 * Drives a looping loading indicator over five loader views. Each step shrinks the current view
 * and grows the next, wrapping from the last back to the first. Steps are chained through the end
 * callback of the grow animation. The callback advances only while running is true and this object
 * is still the activity's refreshTask, so calling stop or replacing refreshTask lets the cycle end
 * after the current animation. The same two Animation instances are shared by all views.
 */
package com.welderel.hotelbooking;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.welderel.R;

class LoaderAnimationCycler implements Animation.AnimationListener {
    final HotelResultsActivity activity;
    private final int[] loaderIds;
    private final View loadingContainer;
    private final Animation growAnimation;
    private final Animation shrinkAnimation;
    private boolean running;
    /**
     * Index in loaderIds of the view that was last grown. It is -1 before the first step, when
     * nothing needs shrinking.
     */
    private int currentIndex;

    LoaderAnimationCycler(HotelResultsActivity activity) {
        this.activity = activity;
        this.loaderIds = new int[]{R.id.hotel_list_loader_1,
                R.id.hotel_list_loader_2,
                R.id.hotel_list_loader_3,
                R.id.hotel_list_loader_4,
                R.id.hotel_list_loader_5};
        this.loadingContainer = activity.findViewById(R.id.main_initial_loading_container);
        this.growAnimation = AnimationUtils.loadAnimation(activity, R.anim.hotel_results_view_loader_grow);
        this.shrinkAnimation = AnimationUtils.loadAnimation(activity, R.anim.hotel_results_view_loader_shrink);
        this.running = false;
        this.currentIndex = -1;
    }

    private void advance(boolean initial) {
        // Detaches both listeners and clears these animations from every loader view, so a step
        // never overlaps an earlier one.
        clearAnimations();
        if (initial) {
            this.running = true;
        }
        int index = this.currentIndex;
        View view = getLoaderView(index);
        if (view != null) {
            // The listener is set on both animations, but onAnimationEnd acts only when the grow
            // animation ends.
            shrinkAnimation.setAnimationListener(this);
            view.startAnimation(shrinkAnimation);
        }
        // Starting from -1, the first step grows index 0. After index 4, the next index is 5,
        // which wraps to 0.
        index++;
        if (index < 0 || index >= loaderIds.length) {
            index = 0;
        }
        view = getLoaderView(index);
        if (view != null) {
            growAnimation.setAnimationListener(this);
            view.startAnimation(growAnimation);
        }
        this.currentIndex = index;
    }

    View getLoaderView(int index) {
        View loadingContainer = this.loadingContainer;
        // Returns null for -1, for any out-of-range index, or when the container is missing.
        if (loadingContainer != null && index >= 0 && index < loaderIds.length) {
            return loadingContainer.findViewById(loaderIds[index]);
        }
        return null;
    }

    void start() {
        advance(true);
    }

    void stop() {
        // Only clears the flag. Animations already running still finish, but the next grow end no
        // longer advances.
        this.running = false;
    }

    void clearAnimations() {
        final int[] loaderIds = this.loaderIds;
        final View loadingContainer = this.loadingContainer;
        this.growAnimation.setAnimationListener(null);
        this.shrinkAnimation.setAnimationListener(null);
        if (loadingContainer != null) {
            for (int i = 0; i < loaderIds.length; i++) {
                final View loaderView = loadingContainer.findViewById(loaderIds[i]);
                // Every loader id must resolve to a view, or this throws NullPointerException.
                // Only animations that belong to this cycler are cleared.
                final Animation anim = loaderView.getAnimation();
                if (anim == growAnimation || anim == shrinkAnimation) {
                    loaderView.clearAnimation();
                }
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Move on to the next loader once the current one has finished growing
        if (running && activity.refreshTask == this) {
            if (animation == growAnimation) {
                advance(false);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
