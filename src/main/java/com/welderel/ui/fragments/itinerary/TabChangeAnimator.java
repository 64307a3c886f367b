/*
 * Animates a TabHost tab switch by giving the outgoing and incoming content views matching 180 ms
 * animations. When animationType is 10 the views slide sideways; for any other value they fade.
 * Direction comes from comparing the new tab index with the fragment's currentTab. Moving to a
 * higher index sends the old view left and brings the new one in from the right, and a lower index
 * does the reverse. After setting the animations, it records the new view and index and calls the
 * fragment's onTabSelected.
 */
package com.welderel.ui.fragments.itinerary;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TabHost;

public class TabChangeAnimator implements TabHost.OnTabChangeListener {

    /**
     * The view showing before a change. It is taken at construction and replaced after each
     * switch, so the next change animates out from it.
     */
    private View currentView;
    private View nextView;
    private TabHost tabHost;
    private int animationType;
    final TripRootFragment fragment;


    public TabChangeAnimator(TripRootFragment fragment, TabHost tabHost, int animationType) {
        this.fragment = fragment;
        this.tabHost = tabHost;
        this.currentView = tabHost.getCurrentView();
        this.animationType = animationType;
    }

    private Animation createEnterAnimation() {
        Animation returnable = null;
        if (animationType == 10) {
            // RELATIVE_TO_PARENT values are fractions of the parent's width. Here the view starts
            // one full width to the right and ends at 0, its resting place.
            returnable = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        } else {
            returnable = new AlphaAnimation(0, 1);
        }
        returnable.setInterpolator(new DecelerateInterpolator());
        return applyCommonSettings(returnable);
    }

    private Animation applyCommonSettings(Animation animation) {
        // Every animation lasts 180 ms, so the outgoing and incoming views finish together.
        animation.setDuration(180);
        return animation;
    }

    private Animation createReverseEnterAnimation() {
        Animation returnable = null;
        if (animationType == 10) {
            returnable = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        } else {
            returnable = new AlphaAnimation(1, 0);
        }
        returnable.setInterpolator(new AccelerateInterpolator());
        return applyCommonSettings(returnable);
    }

    private Animation createExitAnimation() {
        Animation returnable = null;
        if (animationType == 10) {
            returnable = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        } else {
            returnable = new AlphaAnimation(0, 1);
        }
        returnable.setInterpolator(new DecelerateInterpolator());
        return applyCommonSettings(returnable);
    }

    private Animation createReverseExitAnimation() {
        Animation returnable = null;
        if (animationType == 10) {
            returnable = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        } else {
            returnable = new AlphaAnimation(1, 0);
        }
        returnable.setInterpolator(new AccelerateInterpolator());
        return applyCommonSettings(returnable);
    }

    @Override
    public void onTabChanged(String tabId) {
        nextView = tabHost.getCurrentView();
        // E.g. going from tab 0 to tab 2, 2 > 0, so the old view slides to -1 width and the new
        // one enters from +1 width.
        if (tabHost.getCurrentTab() > fragment.currentTab) {
            currentView.setAnimation(createReverseExitAnimation());
            nextView.setAnimation(createEnterAnimation());
        } else {
            currentView.setAnimation(createReverseEnterAnimation());
            nextView.setAnimation(createExitAnimation());
        }
        // These updates must follow the animation setup, because the comparison above needs the
        // previous currentTab.
        currentView = nextView;
        fragment.currentTab = tabHost.getCurrentTab();
        fragment.onTabSelected(fragment.currentTab);
    }
}
