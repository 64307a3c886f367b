/*
 * Shows a downloaded bitmap in an ImageView, wrapped in a RasterizedDrawable with the configured
 * shape, or shows a placeholder resource when the result is null. onResult compares the incoming
 * key with the current one under the shared lock and redraws only when they differ, fading the new
 * image in when it arrived through the cache. The placeholder is the override resource when that
 * is nonzero, otherwise the default. hasImageFor and isAnimating let callers skip redundant work.
 */
package com.welderel.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.welderel.utils.StringUtils;
import com.welderel.utils.cache.ImageViewTarget;
import com.welderel.utils.cache.RasterizedDrawable;

public class FadeInImageTarget extends ImageViewTarget {

    private final int shape;
    private int defaultRes;
    /**
     * Zero means no override, and getPlaceholderRes then falls back to defaultRes.
     */
    private int overrideRes = 0;//set to valid value when default res should be replaced

    public FadeInImageTarget(ImageView target, int defaultRes, int shape) {
        super(target);
        this.shape = shape;
        this.defaultRes = defaultRes;
        this.overrideRes = defaultRes;
    }

    /**
     * Wraps resource drawables the same way as bitmaps, so placeholders get the same shape as
     * loaded images.
     */
    private void applyResource(ImageView view, int res) {
        Resources resources = view.getResources();
        Drawable loadingThumbnailDrawable = resources.getDrawable(res);
        view.setImageDrawable(new RasterizedDrawable(loadingThumbnailDrawable, resources, shape));
    }

    public int getDefaultRes() {
        return defaultRes;
    }

    public void setOverrideRes(int overrideRes) {
        this.overrideRes = overrideRes;
    }

    @Override
    public void onResult(String key, Bitmap result, boolean loadedFromCache, int loadedFrom) {
        ImageView view = getTarget();
        if (view != null) {
            boolean changed;

            // The key check and the pending-key update happen together under the lock, so a
            // concurrent result for another key cannot slip between them. The view work runs after
            // the lock is released.
            synchronized (lock) {
                changed = !StringUtils.equalsNullSafe(getCurrentKey(), key);
                if (changed) {
                    setPendingKey(key);
                }
            }

            if (changed) {
                // Stops any fade still running from the previous image before the drawable is
                // swapped.
                view.clearAnimation();
                Resources resources = view.getResources();

                if (result == null) {
                    applyResource(view, getPlaceholderRes());
                } else {
                    Drawable image = new BitmapDrawable(resources, result);
                    view.setImageDrawable(new RasterizedDrawable(image, resources, shape));
                    if (loadedFromCache) {
                        // A fade always runs when loadedFrom is 1. Otherwise it runs only if some
                        // part of the view is on screen, because getGlobalVisibleRect returns
                        // false for a view that is fully clipped.
                        boolean needsAnimation = loadedFrom == 1;

                        if (!needsAnimation) {
                            Rect actualRect = new Rect();
                            needsAnimation = view.getGlobalVisibleRect(actualRect);
                        }

                        if (needsAnimation) {
                            final float startAlpha = 0.42f;
                            AlphaAnimation alphaUp = new AlphaAnimation(startAlpha, 1f);
                            AlphaAnimation animation;
                            // When loadedFrom is 1 the fade goes from 0.42 to full over 300 ms.
                            // Any other source gets a shorter 120 ms fade starting at 0.66.
                            if (loadedFrom == 1) {
                                animation = new AlphaAnimation(startAlpha, 1f);
                                animation.setRepeatCount(0);
                                animation.setDuration(300);
                                animation.setInterpolator(new DecelerateInterpolator(1.2f));
                            } else {
                                animation = new AlphaAnimation(0.66f, 1f);
                                animation.setRepeatCount(0);
                                animation.setDuration(120);
                                animation.setInterpolator(new DecelerateInterpolator(1.2f));
                            }

                            view.startAnimation(animation);
                        }
                    }

                }
            }
        }
    }

    public int getPlaceholderRes() {
        return overrideRes == 0 ? defaultRes : overrideRes;
    }

    public void showDefaultImage() {
        ImageView view = getTarget();
        if (view != null) {
            applyResource(view, getDefaultRes());
        }
    }

    public boolean hasImageFor(String key) {
        synchronized (lock) {
            // True only when the shown key matches and isKeyLoaded reports it loaded. A matching
            // key whose load is still pending gives false.
            return StringUtils.equalsNullSafe(getCurrentKey(), key) && isKeyLoaded();
        }
    }

    public boolean isAnimating() {
        ImageView view = getTarget();
        Animation animation = view == null ? null : view.getAnimation();
        // An animation that has finished but is still attached counts as not animating.
        return animation != null && !animation.hasEnded();
    }

    public void showPlaceholderImage() {
        ImageView view = getTarget();
        if (view != null) {
            applyResource(view, getPlaceholderRes());
        }
    }
}
