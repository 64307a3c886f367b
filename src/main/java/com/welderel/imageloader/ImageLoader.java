/*
 * Batches image requests for image views: display records which url each view wants and queues new
 * urls, one LoaderThread drains the queue, serving cached bytes directly and sending the rest as
 * form requests to the images endpoint, and parsed responses go back to the views through the
 * handler. The maps, the queue and the loading flag are shared by the caller, loader and request
 * threads and are touched only under this object's lock.
 */
package com.welderel.imageloader;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.galletix.booking.BookingResponse;
import com.galletix.utils.AppConstants;
import com.welderel.utils.ExpiringFileCache;
import com.welderel.utils.DebugLog;
import com.welderel.utils.BoundedMemoryCache;
import com.welderel.utils.RequestTask;
import com.welderel.utils.TimedCache;
import com.welderel.utils.http2.RequestConfig;
import com.welderel.utils.http2.ResponseInfo;
import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.ResultListener;
import com.welderel.utils.http2.StreamParser;
import com.welderel.utils.http.InputStreamResponseHandler;
import com.welderel.utils.http.RequestBuilders;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ImageLoader implements ResultListener<BookingResponse>, StreamParser {

	private final static String TAG = ImageLoader.class.getName();

	/**
	 * Views are changed only through runnables posted here, not from the loader or request
	 * threads.
	 */
	private Handler handler;
	private Context context;
	private TimedCache<String, byte[]> cache;
	/**
	 * Urls waiting for the loader thread; a url is queued only when no views are already waiting
	 * for it.
	 */
	private LinkedList<String> pendingUrls = new LinkedList<String>();
	/**
	 * Views waiting for each url; the entry is removed when its image is delivered or its request
	 * fails, so a later display queues the url again.
	 */
	private  HashMap<String, List<ImageView>> viewsByUrl = new HashMap<String, List<ImageView>>();
	/**
	 * Latest url asked for by each view, used to skip deliveries that a later display call has
	 * replaced.
	 */
	private HashMap<ImageView, String> urlByView = new HashMap<ImageView, String>();
	/**
	 * True while a loader thread is draining the queue; nextUrl clears it in the same locked step
	 * that finds the queue empty, so a url added afterwards by display always starts a fresh
	 * thread.
	 */
	private boolean loading = false;

	
	public ImageLoader(Context context, Handler handler, boolean fileCache, int cacheSize) {
		this.context = context;
		this.handler = handler;
		if (fileCache) {
			this.cache = new ExpiringFileCache(context);
		} else {
			this.cache = new BoundedMemoryCache<byte[]>(cacheSize);	
		}
		
	}

	private synchronized String nextUrl() {
		String res = null;
		if (pendingUrls.size() == 0) {
			loading = false;
		} else {
			res = pendingUrls.remove(0);
		}
		return res;
	}
	
	private void handleResult(CachedImageList response) {
		if (response != null) {
			deliverImages(response.entries);
		}
	}

	private void requestImages(String url, ArrayList<NameValuePair> nameValuePairs) {
		DebugLog.logDebugFormat(TAG, "Generate request for %d urls", nameValuePairs.size());
		try {
			final List<NameValuePair> requested = nameValuePairs;
			ResultListener<BookingResponse> listener = new ResultListener<BookingResponse>() {
				@Override
				public void onRequestStart(ResultFuture<?> resultFuture) {
					ImageLoader.this.onRequestStart(resultFuture);
				}

				@Override
				public void onFinish(ResultFuture<?> resultFuture) {
					ImageLoader.this.onFinish(resultFuture);
				}

				@Override
				public void onSuccess(ResultFuture<?> resultFuture, BookingResponse response) {
					ImageLoader.this.onSuccess(resultFuture, response);
				}

				@Override
				public void onFailure(ResultFuture<?> resultFuture, Throwable error, int statusCode) {
					// Dropping the waiting views lets those urls be requested again on the next
					// display.
					forgetUrls(requested);
					ImageLoader.this.onFailure(resultFuture, error, statusCode);
				}
			};
			InputStreamResponseHandler handler = new InputStreamResponseHandler(this);
			RequestConfig config = RequestBuilders.createFormRequest(url, nameValuePairs, context, handler, listener, null, null);
			RequestTask<BookingResponse> task = new RequestTask<BookingResponse>(config, listener);
			task.executeParallel();
			DebugLog.logDebugFormat(TAG, "finish request for %d urls", nameValuePairs.size());
		} catch (UnsupportedEncodingException e) {
			DebugLog.logErrorThrowable(TAG, "wrong parameters in request images", e);
		}
	}

	private synchronized void forgetUrls(List<NameValuePair> pairs) {
		for (NameValuePair pair : pairs) {
			viewsByUrl.remove(pair.getValue());
		}
	}
	
	
	/**
	 * For each image, takes its waiting views and posts the bitmap only to those whose latest url
	 * still matches; a view moved to another url meanwhile keeps its newer request.
	 */
	private void deliverImages(List<CachedImage> images) {
		synchronized (this) {
			for (CachedImage entry: images) {
				List<ImageView> l = viewsByUrl.remove(entry.getUrl());
				if (l!= null) {
					for (ImageView imageView: l) {
						if (imageView != null) {
							String url = urlByView.get(imageView);
							if (entry.getUrl().equals(url)) {
								urlByView.remove(imageView);
								handler.post(new SetImageRunnable(this, imageView, entry));
							}
						}
					}
					
				}
			}
		}
		
	}

	final void loadPending() {
		String url = null;
		int counter = 0;
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Cache hits are delivered one by one; misses are sent in batches of seven, since the
		// counter must exceed six, so ten misses give one request of seven and a final one of
		// three.
		while ((url = nextUrl()) != null) {
			byte[] data = cache.get(url);
			if (data != null) {
				DebugLog.logDebugFormat(TAG, "get from cache image=%s", url);
				CachedImage image = new CachedImage(data, url);
				List<CachedImage> images = new ArrayList<CachedImage>(1);
				images.add(image);
				deliverImages(images);
			} else {
				counter++;
				nameValuePairs.add(new BasicNameValuePair("url", url));
				// send a batch once more than six urls are queued
				if (counter > 6) {
					requestImages(AppConstants.getInstance().getImagesUrl(), nameValuePairs);
					nameValuePairs = new ArrayList<NameValuePair>();
					counter = 0;
				}
			}
			
		}
		// Sends whatever misses are left once the queue is empty.
		if (!nameValuePairs.isEmpty()) {
			requestImages(AppConstants.getInstance().getImagesUrl(), nameValuePairs);
		}
	}

	@Override
	public Object parseStream(ResultFuture future,
			ResponseInfo responseInfo, InputStream inputStream)
			throws IOException {
		return readResponse(future, responseInfo, inputStream);
		
	}

	public BookingResponse readResponse(ResultFuture<?> future,
			ResponseInfo responseInfo, InputStream inputStream)
			throws IOException {
		DataInputStream dataInputStream = new DataInputStream(inputStream);
	    return parseResponse(dataInputStream);
	}

	public BookingResponse parseResponse(DataInputStream dataInputStream) throws IOException
	{
		// A code other than 1 is logged and the rest of the stream is still parsed as an image
		// list.
		short operationCode = dataInputStream.readShort();

	    if(operationCode !=1){
	    	DebugLog.logError("BINARY", "invalid response code");
	    		    	
	    }
		// Parsing fills the shared cache as a side effect, so later loadPending passes find those
		// urls there.
		CachedImageList response = new CachedImageList(cache);
		response.resolve(dataInputStream);
		return response;
	}


	@Override
	public void onRequestStart(ResultFuture<?> resultFuture) {
	}

	@Override
	public void onFinish(ResultFuture<?> resultFuture) {
		
	}

	@Override
	public void onSuccess(ResultFuture<?> resultFuture,
			BookingResponse response) {
		handleResult((CachedImageList)response);
	}

	@Override
	public void onFailure(ResultFuture<?> resultFuture, Throwable error,
			int statusCode) {
		handleResult(null);
		DebugLog.logErrorThrowable(TAG, "failed to download images", error);
		
	}

	public void display(String url, ImageView view) {
		synchronized (this) {
			// Records the newest url for the view, so a pending delivery for its old url is
			// skipped.
			if (urlByView.containsKey(view)) {
				if (!urlByView.get(view).equals(url)) {
					urlByView.put(view, url);
				}
			} else {
				urlByView.put(view, url);
			}
			List<ImageView> keys = null;
			if (viewsByUrl.containsKey(url)) {
				keys = viewsByUrl.get(url);
			} else {
				pendingUrls.add(url);
				keys = new ArrayList<ImageView>();
			}
			// The view is blanked at once, before its image arrives.
			handler.post(new ClearImageRunnable(this, view));
			keys.add(view);
			viewsByUrl.put(url, keys);
		
			// Starts a loader thread only if none is active; otherwise the running one takes the
			// url from the queue.
			if (!loading) {
				loading = true;
				LoaderThread loaderThread = new LoaderThread(this);
				loaderThread.start();
			}
		}
	}

	
	
}
