/*
 * A load callback that swaps a DownloaderImageCompoundView between its progress bar and its image
 * view as a load starts and then succeeds or fails; it only changes visibility and never sets the
 * bitmap itself.
 */
package com.welderel.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.welderel.imageloader.BitmapCallback;

class DownloaderImageListener implements BitmapCallback {

    final DownloaderImageCompoundView view;

    DownloaderImageListener(final DownloaderImageCompoundView view) {
        this.view = view;
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap) {
        view.imageView.setVisibility(View.VISIBLE);
        view.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLoadStart() {
        view.imageView.setVisibility(View.INVISIBLE);
        view.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFailed() {
        view.progressBar.setVisibility(View.INVISIBLE);
        // A zero fallbackResource means no fallback, so the image view stays invisible as
        // onLoadStart left it.
        if (view.fallbackResource != 0) {
            view.setImage(view.fallbackResource);
            view.imageView.setVisibility(View.VISIBLE);
        }
    }
}
