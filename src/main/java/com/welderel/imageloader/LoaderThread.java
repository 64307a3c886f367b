/*
 * Runs one ImageLoader.loadPending pass on its own thread.
 */
package com.welderel.imageloader;

class LoaderThread extends Thread {

	final ImageLoader loader;
	
	LoaderThread(ImageLoader loader) {
		this.loader = loader;
	}
	
	public void run() {
		loader.loadPending();
	}
}
