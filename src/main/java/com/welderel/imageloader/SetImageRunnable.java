/*
 * Posted to the handler to set a delivered image's bitmap on a view; the bitmap may be null if
 * decoding failed.
 */
package com.welderel.imageloader;

import android.widget.ImageView;

class SetImageRunnable implements Runnable {

	final ImageLoader loader;
	final ImageView view;
	final CachedImage image;


	SetImageRunnable(ImageLoader loader, ImageView imageView, CachedImage image) {
		this.loader = loader;
		this.view = imageView;
		this.image = image;
	}

	public void run() {
		view.setImageBitmap(image.getBitmap());
		
	}
	
}
