/*
 * Image-cache target bound to one list thumbnail ImageView. A delivered bitmap is shown only if
 * its key still equals the view's current key, so a row recycled for another hotel never shows a
 * stale image. A null bitmap shows a transparent placeholder. When animation is requested, the
 * image fades in, and whether it animates and for how long depend on logTrace and on whether the
 * view is on screen.
 */
package com.welderel.hotelbooking;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.welderel.R;
import com.welderel.utils.StringUtils;
import com.welderel.utils.cache.ImageViewTarget;
import com.welderel.utils.cache.ScaledDrawable;

final class HotelThumbnailLoader extends ImageViewTarget {
    public HotelThumbnailLoader(ImageView view) {
        super(view);
    }

    @Override
    public void onResult(String key, Bitmap result, boolean animate, int logTrace) {
        // If there is no target view, the result is dropped.
        final ImageView view = getTarget();
        if (view != null) {
            final boolean validKey;
            // The key check and setPendingKey run together under the base class lock, so other
            // code holding that lock cannot interleave between them.
            synchronized (lock) {
                validKey = StringUtils.equalsNullSafe(getCurrentKey(), key);
                if (validKey) {
                    setPendingKey(key);
                }
            }
            if (validKey) {
                view.clearAnimation();
                if (result == null) {
                    view.setImageResource(R.drawable.transparent1x1);
                } else {
                    final Resources resources = view.getResources();
                    final BitmapDrawable drawable = new BitmapDrawable(resources, result);
                    view.setImageDrawable(new ScaledDrawable(drawable, resources));
                    if (animate) {
                        // A logTrace of 1 marks an indispensable image. It always fades in, over
                        // 320 ms. Any other image fades in over 120 ms, and only when part of the
                        // view is visible.
                        final boolean indispensableImage = (logTrace == 1);
                        boolean currentlyVisible = indispensableImage;
                        if (!currentlyVisible) {
                            final Rect rect = new Rect();
                            // getGlobalVisibleRect returns false when the view is entirely off
                            // screen, so off-screen rows skip the fade.
                            currentlyVisible = view.getGlobalVisibleRect(rect);
                        }
                        if (currentlyVisible) {
                            final AlphaAnimation anim;
                            if (indispensableImage) {
                                anim = new AlphaAnimation(0.0f, 1.0f);
                                anim.setRepeatCount(0);
                                anim.setDuration(320);
                                anim.setInterpolator(new AccelerateInterpolator());
                            } else {
                                anim = new AlphaAnimation(0.0f, 1.0f);
                                anim.setRepeatCount(0);
                                anim.setDuration(120);
                                anim.setInterpolator(new AccelerateInterpolator());
                            }
                            view.startAnimation(anim);
                        }
                    }
                }
            }
        }
    }
}
