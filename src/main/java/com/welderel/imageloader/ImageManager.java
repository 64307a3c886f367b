/*
 * Single shared entry point that loads a bitmap for a view or callback, decoding from a file cache
 * on a hit and starting a DownloadBitmapTask on a miss.
 */
package com.welderel.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.welderel.utils.ExpiringFileCache;

public class ImageManager {

	private final static ImageManager instance = new ImageManager(); 
	private final static String TAG = ImageManager.class.getName();
	private ExpiringFileCache cache;
	private ImageManager(){
		
	}
	
	public static ImageManager getInstance() {
		return instance;
	}
	
	/**
	 * Must run before load or clearCache, which use the cache set here; expired entries are
	 * dropped at this point.
	 */
	public void init(Context context) {
		synchronized (this) {
			cache = new ExpiringFileCache(context);
			cache.removeExpired();
		}
	}
	
	public void load(String url, ImageView view, BitmapCallback callback) {
		if (callback != null) {
			callback.onLoadStart();
		}
		byte data[] = cache.get(url);
		
		if (data == null) {
			// The task stores the downloaded image in this same cache, passing this value as its
			// cacheTime.
			DownloadBitmapTask task = new DownloadBitmapTask(url, view, callback, cache, 889032704L);
			task.execute();
		} else {
			// Hits are decoded synchronously on the calling thread, so the callback fires before
			// load returns.
			Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bmp != null) {
				if (view != null) {
					view.setImageBitmap(bmp);
				} 
				if (callback != null) {
					callback.onBitmapLoaded(bmp);
				}
			} else {
				if (callback != null) {
					callback.onLoadFailed();
				}
			}
		}
	}
	
	public void load(String url, BitmapCallback callback) {
		load(url, null, callback);
	}

	public void clearCache() {
		cache.clear();	
	}
	
}
