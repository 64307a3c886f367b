/*
 * Load callback bound to one DownloaderImageCompoundView that switches visibility between its
 * image and its progress bar as a load starts, succeeds or fails.
 */
package com.welderel.ui.customviews;

import android.graphics.Bitmap;
import android.view.View;

import com.welderel.imageloader.BitmapCallback;

class DownloaderImageListener implements BitmapCallback {
    final DownloaderImageCompoundView view;

    DownloaderImageListener(DownloaderImageCompoundView view) {
        this.view = view;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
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
        // On failure with no fallback (0), the image view stays invisible from onLoadStart, so
        // only an empty area remains.
        if (view.fallbackImageRes != 0) {
            view.setImage(view.fallbackImageRes);
            view.imageView.setVisibility(View.VISIBLE);
        }
    }
}
