package com.welderel.utils;

import com.galletix.utils.UrlEncoder;
import com.welderel.utils.http2.ResultListener;
import com.welderel.utils.http2.StreamParser;

import java.util.List;

/**
 * A suggestion source: load sends one request for the typed text and waits for the list that the
 * subclass parses from the response. A new load cancels the one still running.
 * 
 * @param <T> suggestion type.
 */
public abstract class BaseRequest<T> implements ResultListener<Object>, StreamParser<Object> {

	protected static final String TAG = BaseRequest.class.getSimpleName();

	protected final String url;
	protected String maxResultsParam;
	protected String prefixParam;
	protected int maxResults = 10;
	private RequestTask<List<T>> current;

	public BaseRequest(String url) {
		this.url = url;
	}

	protected abstract RequestTask<List<T>> createRequest(String url, String constraint);

	/**
	 * The base URL, then the result limit and the typed text under their parameter names, when
	 * the subclass set them.
	 */
	protected String getRequestUrl(String text) {
		StringBuilder sb = new StringBuilder(url);
		if (maxResultsParam != null) {
			sb.append(maxResultsParam).append(maxResults);
		}
		if (prefixParam != null) {
			sb.append(prefixParam);
		}
		return sb.append(UrlEncoder.encode(text)).toString();
	}

	/**
	 * Blocks until the response is parsed; null when the request failed or was cancelled.
	 */
	public List<T> load(String text) {
		RequestTask<List<T>> task = createRequest(getRequestUrl(text), text);
		synchronized (this) {
			cancel();
			current = task;
		}
		try {
			task.executeDefault();
			return task.get();
		} catch (Exception e) {
			DebugLog.logDebug(TAG, "Suggestion request failed: " + e);
			return null;
		}
	}

	public synchronized void cancel() {
		if (current != null) {
			current.cancel(true);
			current = null;
		}
	}
}
