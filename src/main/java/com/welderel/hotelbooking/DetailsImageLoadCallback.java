/*
 * Delivers a loaded bitmap to a details gallery image view, hides the auxiliary view through
 * setVisibility and fades the image in. A result is applied only when its key matches the target's
 * current key, checked under the target's lock. The URL set passed in is shared state recording
 * which keys have already faded in, so a repeat load of the same URL animates only while the view
 * is on screen.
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

import java.util.HashSet;

/**
 * Image target that sets a {@link ProgressBar} view in addition
 * to the main {@link ImageView}
 */
final class DetailsImageLoadCallback extends ViewImageTarget<ProgressBar> {

    /**
     * Shared with the activity's loadedImageUrls and never copied here; each key is added only
     * when its fade actually starts.
     */
    private final HashSet<String> shownUrls;

    /**
     * @param view     - must be an ImageView instance
     */
    public DetailsImageLoadCallback(ImageView view, ProgressBar aux, HashSet<String> urlSet) {
        super(view, aux);
        this.shownUrls = urlSet;
    }

    @Override
    public void onResult(String key, Bitmap image, boolean animate, int status) {
        ImageView imageView = getTarget();
        if (null != imageView) {
            boolean update = false;
            synchronized (lock) {
                // A result for a key other than the one last set with setCurrentKey is dropped, so
                // a late answer for an earlier URL cannot replace the image now expected.
                update = StringUtils.equalsNullSafe(getCurrentKey(), key);
                if (update) {
                    setPendingKey(key);
                }
            }
            if (update) {
                setVisibility(View.GONE);
                imageView.clearAnimation();
                HotelDetailsActivity.setImageOrPlaceholder(imageView, image);
                if (animate) {
                    // images shown before are animated again only while visible on screen
                    final boolean first = !shownUrls.contains(key);
                    // getGlobalVisibleRect returns false when no part of the view is on screen.
                    // For example, an off-screen page reloading a URL already in the set gets its
                    // image with no fade, while a first-time URL always fades.
                    if (first || imageView.getGlobalVisibleRect(new Rect())) {
                        // Alpha rises from 0.1 to 1.0 over 1400 ms, slowing toward the end with a
                        // deceleration factor of 1.2.
                        AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
                        animation.setRepeatCount(0);
                        animation.setDuration(1400);
                        animation.setInterpolator(new DecelerateInterpolator(1.2f));
                        animation.setStartTime(-1); // not started yet
                        imageView.startAnimation(animation);
                        shownUrls.add(key);
                    }
                }
            }
        }
    }
}
