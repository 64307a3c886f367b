/*
 * Delivers a loaded bitmap to a full-screen gallery image view, hides the auxiliary view and fades
 * the image in when it is on screen. A result whose key no longer matches the target's current key
 * is dropped, checked under the target's lock. The bitmap is set through
 * HotelImagesActivity.setImageOrPlaceholder with the density and the largest screen side given at
 * construction.
 */
package com.welderel.hotelbooking;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.welderel.utils.StringUtils;
import com.welderel.utils.cache.ViewImageTarget;

/**
 * Image target that sets a {@link ProgressBar} view in addition
 * to the main {@link ImageView}
 */
final class ScaledImageLoadCallback extends ViewImageTarget<ProgressBar> {

    /**
     * Larger screen side in pixels, as ImagesPagerAdapter computes it from the display metrics.
     */
    private final int maxDimension;
    private final float density;

    /**
     * @param view     - must be an ImageView instance
     */
    public ScaledImageLoadCallback(ImageView view, ProgressBar aux, float density, int maxDim) {
        super(view, aux);
        this.density = density;
        this.maxDimension = maxDim;
    }

    @Override
    public void onResult(String key, Bitmap image, boolean animate, int status) {
        ImageView imageView = getTarget();
        if (null != imageView) {
            boolean update = false;
            synchronized (lock) {
                // A late answer for an earlier URL fails this check and leaves the view untouched.
                update = StringUtils.equalsNullSafe(getCurrentKey(), key);
                if (update) {
                    setPendingKey(key);
                }
            }
            if (update) {
                setVisibility(View.GONE);
                imageView.clearAnimation();
                HotelImagesActivity.setImageOrPlaceholder(imageView, image, density, maxDimension);
                // No record of shown URLs is kept. Any animated result fades in whenever part of
                // the view is visible, and never while it is fully off screen.
                if (animate && imageView.getGlobalVisibleRect(new Rect())) {
                    AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
                    animation.setRepeatCount(0);
                    animation.setDuration(1400);
                    animation.setInterpolator(new DecelerateInterpolator(1.2f));
                    animation.setStartTime(-1); // not started yet
                    imageView.startAnimation(animation);
                }
            }
        }
    }
}
