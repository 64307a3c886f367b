/*
 * A frame layout that inflates an image view and a progress bar from its own layout and fills the
 * image from XML attributes. A fallback resource at index 1 is shown at once, then a URL at index
 * 0 is handed to ImageManager for loading, with a DownloaderImageListener bound to this view
 * receiving the result. Later calls to setImage or setImageFallbackResource replace the image in
 * the same way.
 */
package com.welderel.ui;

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

/**
 * A compound view for downloading an image, holding an ImageView and a ProgressBar.
 *
 *         XML Attributes:
 *         a URL of the image to download, and a fallback image resource that is shown first.
 */
public class DownloaderImageCompoundView extends FrameLayout {
    ImageView imageView;
    ProgressBar progressBar;

    int fallbackResource = 0;

    public DownloaderImageCompoundView(Context context) {
        this(context, null, 0);
    }

    public DownloaderImageCompoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloaderImageCompoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attaches the inflated children to this view, so the findViewById calls below can find
        // them.
        LayoutInflater.from(context).inflate(R.layout.downloader_image_compound_view, this, true);
        imageView = (ImageView) findViewById(R.id.downloader_imageview);
        progressBar = (ProgressBar) findViewById(R.id.downloader_progressbar);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleIds.DownloaderImageCompoundView, defStyle, 0);
        fallbackResource = a.getResourceId(1, 0);
        String url = a.getString(0);
        a.recycle();

        // show the fallback image (if any), then start loading the url (if any)
        if (imageView != null) {
            if (fallbackResource != 0) {
                setImage(fallbackResource);
            }

            if (StringUtils.isNotEmpty(url)) {
                setImage(url);
            }
        }

    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImage(int resource) {
        imageView.setImageResource(resource);
    }

    public void setImage(String url) {
        ImageManager.getInstance().load(url, imageView, imageLoadListener);
    }

    /**
     * Stores the resource and shows it immediately, replacing whatever image is displayed.
     */
    public void setImageFallbackResource(int resource) {
        fallbackResource = resource;
        imageView.setImageResource(fallbackResource);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor calls setImage with a URL.
     */
    private final BitmapCallback imageLoadListener = new DownloaderImageListener(this);
}
