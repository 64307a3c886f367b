/*
 * Runs show and hide animations on one view at a time, held through a weak reference.
 * animationType records the running animation: 1 overshoot in, 2 shrink out, 3 fade in, 4 fade
 * out, 0 none. pendingType records at most one queued follow-up, and a later request made during
 * an animation replaces it. When the animator ends or is cancelled, finishAnimation either starts
 * the queued type from the view's current state or snaps the view to the finished type's end
 * state. Switching to a different view detaches the listener from the old one.
 */
package com.welderel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import java.lang.ref.WeakReference;

/**
 * Attempts combined control of in/out animations of a single view, along with
 * views state.
 */
class ViewAnimationController extends AnimatorListenerAdapter {

    final WizardWebViewActivity activity;

    /**
     * Set by the animate methods; reset to 0 by finishAnimation, cancelAnimation and setView.
     */
    private int animationType = 0;
    /**
     * Only the last request made during an animation is kept.
     */
    private int pendingType = 0;
    /**
     * A weak reference, so the controller alone does not keep a removed view alive.
     */
    private WeakReference<View> viewRef;

    ViewAnimationController(WizardWebViewActivity activityArg) {
        super();
        this.activity = activityArg;
    }

    /**
     * Snaps to end values: show gives full scale and alpha; hide gives GONE and also restores
     * scale and alpha to 1, so a later plain show starts from a normal state.
     */
    private void applyFinalState(View view, int type) {
        switch (type) {
        case 1:
        case 3:
            showInstantly(view);
            break;
        case 2:
        case 4:
            hideInstantly(view);
            break;
        default:
            // don't care
        }
    }

    /**
     * newAnimationArg true resets the start values of the in animations; false continues from
     * wherever the previous animation left the view.
     */
    private void startAnimation(View view, int type, boolean newAnimationArg) {
        switch (type) {
        case 1:
            animateOvershootIn(view, newAnimationArg);
            break;
        case 2:
            animateShrinkOut(view, newAnimationArg);
            break;
        case 3:
            animateFadeIn(view, newAnimationArg);
            break;
        case 4:
            animateFadeOut(view, newAnimationArg);
            break;
        default:
            break;
        }
    }

    private void animateOvershootIn(View view, boolean newAnimation) {
        if (newAnimation) {
            // Scale 0.01 and alpha 0 make the view pop from almost nothing.
            view.forceLayout();
            view.setScaleX(0.01f);
            view.setScaleY(0.01f);
            view.setAlpha(0.0f);
        }
        animationType = 1;
        view.setVisibility(View.VISIBLE);
        ViewPropertyAnimator animation = view.animate();
        animation.setDuration(340);
        // Tension 2.0 makes the scale pass 1.0 before settling back.
        animation.setInterpolator(new OvershootInterpolator(2.0f));
        animation.scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setListener(this);
    }

    /**
     * Shrinking always starts from the current scale and alpha; the view stays visible until
     * applyFinalState hides it.
     */
    private void animateShrinkOut(View view, boolean newAnimation) {
        animationType = 2;
        ViewPropertyAnimator animation = view.animate();
        animation.setDuration(340);
        animation.setInterpolator(new DecelerateInterpolator(1.3f));
        animation.scaleX(0.01f).scaleY(0.01f).alpha(0.0f).setListener(this);
    }

    /**
     * Example: while a fade-in runs (type 3), fadeOutView stores 4 in pendingType and returns
     * true; the fade-out starts when the fade-in ends.
     */
    private boolean beginAnimation(View view, int type) {
        boolean rc = false;
        if (view != null) {
            setView(view);
            // After setView switched views animationType is 0, so the new view starts at once.
            if (animationType == 0) {
                startAnimation(view, type, true);
            } else {
                pendingType = type;
            }
            // True whenever a view was given, since an animation either started or was already
            // running.
            rc = animationType != 0;
        }
        return rc;
    }

    private void animateFadeIn(View view, boolean newAnimation) {
        if (newAnimation) {
            view.setAlpha(0.0f);
        }
        animationType = 3;
        view.setVisibility(View.VISIBLE);
        ViewPropertyAnimator animation = view.animate();
        animation.setDuration(340);
        animation.setInterpolator(new DecelerateInterpolator(1.3f));
        animation.alpha(1.0f).setListener(this);
    }

    private void animateFadeOut(View view, boolean newAnimation) {
        animationType = 4;
        ViewPropertyAnimator animation = view.animate();
        animation.setDuration(340);
        animation.setInterpolator(new DecelerateInterpolator(1.3f));
        animation.alpha(0.0f).setListener(this);
    }

    private void showInstantly(View view) {
        view.setVisibility(View.VISIBLE);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setAlpha(1.0f);
    }

    private void hideInstantly(View view) {
        view.setVisibility(View.GONE);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setAlpha(1.0f);
    }

    View getView() {
        return (this.viewRef == null ? null : this.viewRef.get());
    }

    /**
     * Called on both end and cancel. Both types are copied and reset before chaining, because
     * startAnimation sets animationType again.
     */
    void finishAnimation(Animator animationArg) {
        int finishedType = this.animationType;
        int futureType = this.pendingType;
        this.animationType = 0;
        this.pendingType = 0;
        View myView = this.getView();
        if (myView != null) {
            // Example: a finished shrink (2) with nothing queued leaves the view GONE with scale
            // and alpha back at 1.
            if (futureType == 0) {
                // no new animation to perform but let's make sure the final
                // state is exactly correct
                applyFinalState(myView, finishedType);
            } else {
                // Chain the pending animation, starting from the current state
                startAnimation(myView, futureType, false);
            }
        }
    }

    /**
     * Replaces the tracked view. Removing the old view's listener stops its end callback from
     * finishing the new view's animation.
     */
    void setView(View viewArg) {
        View current = getView();
        if (current != viewArg) {
            if (current != null) {
                // the animation of the previous view is no longer tracked
                current.animate().setListener(null);
                // Resetting lets beginAnimation start the new view's animation at once.
                animationType = 0;
            }
            this.viewRef = (viewArg == null ? null : new WeakReference<View>(viewArg));
        }
    }

    /**
     * Attaches the view and shows it with an overshooting scale-in, or queues
     * that animation if one is running.
     * 
     * @param newViewArg
     * @return {@code true} if an animation is running afterwards
     */
    public boolean showView(View newViewArg) {
        return beginAnimation(newViewArg, 1);
    }

    public boolean isAnimating() {
        return (animationType != 0);
    }

    public boolean shrinkOutView(View newViewArg) {
        return beginAnimation(newViewArg, 2);
    }

    /**
     * A lone fade-in also counts as idle, so a drag may start while the popup is still fading back
     * in.
     */
    public boolean isIdle() {
        return ((animationType == 0) || (animationType == 3 && pendingType == 0));
    }

    public boolean fadeOutView(View newViewArg) {
        return beginAnimation(newViewArg, 4);
    }

    /**
     * Uses the tracked view; if there is none, nothing happens and false is returned.
     */
    public boolean fadeInCurrentView() {
        return beginAnimation(getView(), 3);
    }

    /**
     * Stops the animation immediately and applies the final state of the
     * pending animation, or else of the current one.
     */
    public void cancelAnimation() {
        int finishedType = this.animationType;
        int futureType = this.pendingType;
        this.animationType = 0;
        this.pendingType = 0;
        View myView = this.getView();
        if (myView != null) {
            if (finishedType != 0) {
                // Both types are already 0, so if the cancel callback reaches finishAnimation it
                // changes nothing, and the state applied below stands.
                myView.animate().cancel();
                if (futureType != 0) {
                    // Example: a fade-out queued behind a fade-in leaves the view GONE.
                    applyFinalState(myView, futureType);
                }
                else {
                    applyFinalState(myView, finishedType);
                }
            }
        }
    }

    public void cancel() {
        this.cancelAnimation();
    }

    @Override
    public void onAnimationCancel(Animator animationArg) {
        // Cancel and end share the same completion path.
        super.onAnimationCancel(animationArg);
        this.finishAnimation(animationArg);
    }

    @Override
    public void onAnimationEnd(Animator animationArg) {
        super.onAnimationEnd(animationArg);
        this.finishAnimation(animationArg);
    }

}
