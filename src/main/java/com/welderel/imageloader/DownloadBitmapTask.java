/*
 * Downloads one bitmap over HTTP off the UI thread, then on the UI thread sets it on the view and
 * reports to the callback. doInBackground fetches through fetchAndCache, which stores a PNG copy
 * when a cache was given, and onPostExecute hands over to deliverResult.
 */
package com.welderel.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.welderel.utils.DebugLog;
import com.welderel.utils.TimedCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadBitmapTask extends AsyncTask<Void, Void, Void> {	
	private String url;
	private ImageView view;
	private BitmapCallback callback;
	private Bitmap bitmap;
	private TimedCache<String, byte[]> cache = null;
	/**
	 * Zero unless the caching constructor is used, and read only when a cache is set.
	 */
	private long cacheTime = 0;
	
	public DownloadBitmapTask(String url, ImageView view, BitmapCallback callback) {
		this.url = url;
		this.view = view;
		this.callback = callback;
	}

	public DownloadBitmapTask(String url, ImageView view, BitmapCallback callback, TimedCache<String, byte[]> cache, long cacheTime) {
		this.url = url;
		this.view = view;
		this.callback = callback;
		this.cache = cache;
		this.cacheTime = cacheTime;
	}
	
	/**
	 * A null bitmap, from a failed download or undecodable data, only triggers onLoadFailed; the
	 * view is left unchanged.
	 */
	protected void deliverResult(Void result) {
		if (bitmap != null) {
			if (view != null) {
				view.setImageBitmap(bitmap);
			} 
			if (callback != null) {
				callback.onBitmapLoaded(bitmap);
			}
		} else {
			if (callback != null) {
				callback.onLoadFailed();
			}
		}
		super.onPostExecute(result);
	}

	/**
	 * Runs on the worker thread; the cache holds bytes, so the decoded bitmap is re-encoded as PNG
	 * and stored under its url for cacheTime.
	 */
	protected Void fetchAndCache(Void... params) {
		bitmap = downloadBitmap(url);
		if (cache != null && bitmap != null) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);		
			cache.put(url, bytes.toByteArray(), cacheTime);
		}
		return null;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return fetchAndCache(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		deliverResult(result);
	}

	/**
	 * Returns null on any IOException or OutOfMemoryError, and BitmapFactory also yields null for
	 * data it cannot decode; the finally block closes the stream and disconnects.
	 */
	public static Bitmap downloadBitmap(String url) {
		HttpURLConnection conn = null;
		InputStream is = null;
		Bitmap bmp = null;
		try {
			URL urlAddress = new URL(url);
			conn = (HttpURLConnection) urlAddress.openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			bmp = BitmapFactory.decodeStream(is);
		} catch (IOException io) {
			io.printStackTrace();
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logError("getBmpFromUrl error: ", io.getMessage()
						.toString());
			}
			bmp = null;
		} catch (OutOfMemoryError o) {
			o.printStackTrace();
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logError("getBmpFromUrl error: ",
						o.getMessage().toString());
			}
			bmp = null;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException io) {
				// ignored, the stream is no longer needed
			}

			if (conn != null) {
				conn.disconnect();
			}
		}
		return bmp;
	}

}
