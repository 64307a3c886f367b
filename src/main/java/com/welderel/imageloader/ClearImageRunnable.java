/*
 * Posted to the handler to blank an image view while its new url is loading.
 */
package com.welderel.imageloader;

import android.widget.ImageView;

class ClearImageRunnable implements Runnable {

	final ImageLoader loader;
	final ImageView view;


	ClearImageRunnable(ImageLoader loader, ImageView imageView) {
		this.loader = loader;
		this.view = imageView;
	}

	public void run() {
		view.setImageBitmap(null);
		
	}
	
}
