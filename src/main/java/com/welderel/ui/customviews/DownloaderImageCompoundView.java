/*
 * Compound frame that inflates an image view and a progress bar, and loads an image from a URL
 * through ImageManager. DownloaderImageListener switches visibility between the two views and
 * applies a fallback drawable on failure. The fallback and the URL can come from XML attributes or
 * from the setters.
 */
package com.welderel.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.welderel.R;
import com.welderel.StyleIds;
import com.welderel.imageloader.BitmapCallback;
import com.welderel.imageloader.ImageManager;
import com.welderel.utils.StringUtils;

public class DownloaderImageCompoundView extends FrameLayout {
    ImageView imageView;
    ProgressBar progressBar;
    int fallbackImageRes = 0;
    /**
     * Created once per view so every load reports to the same listener, which reads imageView,
     * progressBar and fallbackImageRes directly.
     */
    private final BitmapCallback imageListener = new DownloaderImageListener(this);

    public DownloaderImageCompoundView(Context context) {
        this(context, null, 0);
    }

    public DownloaderImageCompoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloaderImageCompoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.downloader_image_compound_view, this, true);
        this.imageView = (ImageView) findViewById(R.id.downloader_imageview);
        this.progressBar = (ProgressBar) findViewById(R.id.downloader_progressbar);
        // Attribute index 1 holds the fallback resource and index 0 the image URL. Both values are
        // copied out before the array is recycled.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleIds.DownloaderImageCompoundView, defStyle, 0);
        fallbackImageRes = a.getResourceId(1, 0);
        String imageUrl = a.getString(0);
        a.recycle();
        // The fallback is set first so something is shown while the URL loads; a blank or missing
        // URL leaves only the fallback. A null imageView skips both steps.
        if (this.imageView != null) {
            if (fallbackImageRes != 0) {
                setImage(fallbackImageRes);
            }

            if (StringUtils.isNotBlank(imageUrl)) {
                setImage(imageUrl);
            }
        }
    }

    public ImageView getImageView() {
        return this.imageView;
    }

    public void setImage(int imageRes) {
        this.imageView.setImageResource(imageRes);
    }

    public void setImage(String imageUrl) {
        ImageManager.getInstance().load(imageUrl, this.imageView, imageListener);
    }

    /**
     * Shows the resource at once, replacing any loaded image, and makes it the image used after a
     * later load failure.
     */
    public void setImageFallbackResource(int imageFallbackRes) {
        fallbackImageRes = imageFallbackRes;
        this.imageView.setImageResource(fallbackImageRes);
    }
}
