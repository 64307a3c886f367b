/*
 * Callbacks a caller gets when a bitmap load starts, fails or finishes.
 */
package com.welderel.imageloader;

import android.graphics.Bitmap;

public interface BitmapCallback {
	public void onLoadStart();
	public void onLoadFailed();
	public void onBitmapLoaded(Bitmap bmp);
}
