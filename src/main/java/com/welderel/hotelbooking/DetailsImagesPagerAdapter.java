/*
 * Supplies the pages of the hotel details image pager, one inflated view per URL, each bound to a
 * load whose callback is offered to the activity's loadTask. Pages are added to and removed from
 * the pager directly, and each page object is its own view, so isViewFromObject compares identity.
 * Taps on a page go to the activity's pageClickListener. The activity's loadedImageUrls set is
 * handed to every callback, so fade history outlives single pages.
 */
package com.welderel.hotelbooking;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.welderel.R;
import com.welderel.ViewHelper;
import android.support.v4.view.PagerAdapter;
import com.welderel.support.v4.view.ViewPager;
import com.welderel.utils.DebugLog;
import com.welderel.utils.StringUtils;

import java.util.List;

class DetailsImagesPagerAdapter extends PagerAdapter {

    /**
     * Stored as passed in; getCount and instantiateItem read it directly, so valid positions run
     * from 0 to size minus one.
     */
    private final List<String> imageUrls;
    private final Context context;
    final HotelDetailsActivity activity;

    public DetailsImagesPagerAdapter(HotelDetailsActivity activity, Context context, List urls) {
        super();
        this.activity = activity;
        this.context = context;
        this.imageUrls = urls;

        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebugFormat(HotelDetailsActivity.TAG,
                    "ImagesPageAdapter urls count: %d", imageUrls.size());
        }
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
        ((ViewPager) view).removeView((View) object);
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves nothing, and restoreState ignores its input; pages are always
        // rebuilt from the URL list.
        return null;
    }

    @Override
    public void startUpdate(View view) {}

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {}

    @Override
    public Object instantiateItem(View view, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null parent the item root's layout attributes are not resolved against the pager.
        View itemView = inflater.inflate(R.layout.hotel_details_image_item, null);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.img_content);
        // The image takes no clicks itself, so taps fall through to the item view's listener set
        // below.
        imageView.setClickable(false);
        ProgressBar progress = ViewHelper.findViewOfType(itemView, ProgressBar.class, R.id.progressbar_loading);
        itemView.setOnClickListener(activity.pageClickListener);
        ((ViewPager) view).addView(itemView, 0);
        // Bound after the page is in the pager; every instantiation creates a new callback and
        // starts a new load.
        bindImage(imageView, progress, imageUrls.get(position));
        return itemView;
    }

    @Override
    public void finishUpdate(View view) {}

    public List<String> getImageUrls() {
        return imageUrls;
    }

    private void bindImage(ImageView imageView, ProgressBar progress, String imageUrl) {
        if (null != imageView) {
            // A URL that fails isNotEmpty skips loading entirely: the progress view is hidden and
            // the placeholder drawn at once.
            if (StringUtils.isNotEmpty(imageUrl)) {
                startLoad(new DetailsImageLoadCallback(imageView, progress,
                                activity.loadedImageUrls), imageUrl);
            } else {
                if (null != progress) {
                    progress.setVisibility(View.GONE);
                }
                HotelDetailsActivity.setImageOrPlaceholder(imageView, null);
            }
        }
    }

    private void startLoad(DetailsImageLoadCallback callback, String imageUrl) {
        if (null != callback) {
            boolean error = false;
            boolean drawDefault = true;
            if (StringUtils.isNotEmpty(imageUrl)) {
                callback.setCurrentKey(imageUrl);
                // offer returning false counts as an error, and the callback's
                // setVisibility(View.VISIBLE) is then called below instead of waiting for
                // onResult.
                error = !activity.loadTask.offer(callback, imageUrl, null, false);
                drawDefault = error;
            }
            ImageView imageView = callback.getTarget();
            // For a non-empty URL drawDefault equals error, so this branch is reached only for an
            // empty URL, where the placeholder is drawn and the auxiliary view hidden.
            if (drawDefault && null != imageView && !error) {
                callback.setVisibility(View.GONE);
                HotelDetailsActivity.setImageOrPlaceholder(imageView, null);
            }
            if (null != imageView) {
                // Any fade still running on the view is cancelled before the new load answers.
                imageView.clearAnimation();
                if (error) {
                    callback.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
