/*
 * Supplies the pages of the full-screen hotel image pager, one inflated view per URL, each bound
 * to a ScaledImageLoadCallback offered to the activity's imageLoader. Pages are added to and
 * removed from the pager directly, and each page object is its own view, so isViewFromObject
 * compares identity. Empty URLs get the activity's placeholder at once through its bindImage
 * method. No pager state is saved or restored.
 */
package com.welderel.hotelbooking;

import android.content.Context;
import android.os.Parcelable;
import android.util.DisplayMetrics;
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

class ImagesPagerAdapter extends PagerAdapter {

    /**
     * Stored as passed in; getCount and instantiateItem index into it, so positions run from 0 to
     * size minus one.
     */
    private final List<String> imageUrls;
    private final Context context;
    final HotelImagesActivity activity;

    public ImagesPagerAdapter(HotelImagesActivity activity, Context context, List urls) {
        super();
        this.activity = activity;
        this.context = context;
        this.imageUrls = urls;

        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebugFormat(HotelImagesActivity.CLASS_NAME,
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
        // Returning null saves nothing, and restoreState ignores its input; pages are rebuilt from
        // the URL list every time.
        return null;
    }

    @Override
    public void startUpdate(View view) {}

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {}

    @Override
    public Object instantiateItem(View view, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the item root's layout attributes are not resolved
        // against the pager.
        View itemView = inflater.inflate(R.layout.hotel_images_image_item, null);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.img_content);
        ProgressBar progress = ViewHelper.findViewOfType(itemView, ProgressBar.class, R.id.progressbar_loading);
        ((ViewPager) view).addView(itemView, 0);
        // Bound after the page joins the pager; each instantiation makes a fresh callback and
        // starts its own load.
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
            // A URL that fails isNotEmpty skips loading: the progress view is hidden and
            // activity.bindImage draws the placeholder.
            if (StringUtils.isNotEmpty(imageUrl)) {
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                // The larger screen side is passed on with the density, whatever the orientation.
                // For example, a 1080 by 1920 display gives 1920 whether the device is held
                // upright or sideways.
                startLoad(new ScaledImageLoadCallback(imageView, progress, metrics.density,
                                Math.max(metrics.widthPixels, metrics.heightPixels)), imageUrl);
            } else {
                if (null != progress) {
                    progress.setVisibility(View.GONE);
                }
                activity.bindImage(imageView, null);
            }
        }
    }

    private void startLoad(ScaledImageLoadCallback callback, String imageUrl) {
        if (null != callback) {
            boolean error = false;
            boolean drawDefault = true;
            if (StringUtils.isNotEmpty(imageUrl)) {
                callback.setCurrentKey(imageUrl);
                // offer returning false counts as an error, and the callback's
                // setVisibility(View.VISIBLE) is then called below rather than waiting for
                // onResult.
                error = !activity.imageLoader.offer(callback, imageUrl, null, false);
                drawDefault = error;
            }
            ImageView imageView = callback.getTarget();
            // For a non-empty URL drawDefault equals error, so this branch is reached only for an
            // empty URL.
            if (drawDefault && null != imageView && !error) {
                callback.setVisibility(View.GONE);
                activity.bindImage(imageView, null);
            }
            if (null != imageView) {
                // Cancels any fade still running on the view before the new load answers.
                imageView.clearAnimation();
                if (error) {
                    callback.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
