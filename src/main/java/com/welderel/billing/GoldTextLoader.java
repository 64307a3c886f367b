/*
 * Keeps a local copy of a text file fresh and hands its lines to a listener. load sends an
 * asynchronous request that carries the local file's modification time, or no date when there is
 * no copy yet, and directs the response body into the local file store, with this object as the
 * result listener. onSuccess first copies the server's Last-Modified time onto the stored file,
 * then reads the file back with readLines and passes the lines to the listener, while onFailure
 * forwards the status code and error. The stored file's modification time is the state that ties
 * one download to the date sent by the next load.
 */
package com.welderel.billing;

import android.content.Context;

import com.galletix.utils.AppConstants;
import com.welderel.utils.ContextFileStore;
import com.welderel.utils.DebugLog;
import com.welderel.utils.RequestTask;
import com.welderel.utils.http2.RequestConfig;
import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.ResultListener;
import com.welderel.utils.http.CachedResponse;
import com.welderel.utils.http.FileCacheResponseHandler;
import com.welderel.utils.http.InputStreamResponseHandler;
import com.welderel.utils.http.RequestBuilders;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class GoldTextLoader implements ResultListener<CachedResponse> {
    private static final String logTag = GoldTextLoader.class.getSimpleName();

    private final Context context;
    private final String fileName;
    private final String url;
    private final GoldTextListener listener;

    /**
     * Uses a fixed local file name and the stage URL of the current environment.
     */
    public GoldTextLoader(Context context, GoldTextListener aListener) {
        this(context,
                "goldtext.txt",
                AppConstants.getCurrentEnvironment().getStageUrl(context),
                aListener);
    }

    public GoldTextLoader(Context context, String fileName, String url, GoldTextListener listener) {
        this.context = context;
        this.fileName = fileName;
        this.url = url;
        this.listener = listener;
    }

    /**
     * Any exception while setting the time is logged and swallowed, so onSuccess still goes on to
     * read the file and notify the listener.
     */
    private void applyLastModified(CachedResponse result) {
	    try {
			setLastModified2(result);
		} catch (Exception e) {
			DebugLog.logError(logTag, "error setting last-modified: " + e);
		}    	
    }
    
    /**
     * Changes the file's time only when the response has a date whose millisecond value is
     * positive. A null or zero date leaves the file's own write time, and the next load then sends
     * that time.
     */
    private void setLastModified2(CachedResponse result) {
		Date date = result.getLastModified();
		if (date != null) {
			long time = date.getTime();
			if (time > 0) {
			    File file = result.getFile().getFile();
			    boolean success = file.setLastModified(time); 
			    if (DebugLog.isDebugEnabled()) {
			        DebugLog.logDebug(logTag, "Set last-modified, success: " + success + ", time: " + time);
			    }
			}
		}
    }
    
    /**
     * Reads the whole stored file into a list, one entry per line without line terminators. When
     * the file is missing or an IOException occurs, it returns the shared empty list from
     * Collections, which cannot be modified.
     */
    public List<String> readLines() {
	    ContextFileStore store = new ContextFileStore(context, fileName);
	    if (store.getFile().exists()) { 
	        try {
	        	final List<String> lines = new ArrayList<String>();
	        	
	        	BufferedReader reader = new BufferedReader(new InputStreamReader(store.openInput()));
	        	
            	String line = null;
            	while ((line = reader.readLine()) != null) {
            		lines.add(line);
            	}
            	reader.close();
	            
	            return lines;
	        }

	        catch (IOException e) {
	            DebugLog.logErrorThrowable(logTag, "error downloadin text file", e);
	        }
	    }
	    
	    return Collections.emptyList();
	}

    @Override
    public void onRequestStart(ResultFuture<?> resultFuture) {
        // do nothing
    }

    @Override
    public void onSuccess(ResultFuture<?> resultFuture, CachedResponse result) {
    	// Setting the time happens before any reading, so the local file carries the server time
    	// even when no listener is set.
    	applyLastModified(result);
    	
        // With a null listener the downloaded file is still stored but never read.
        if (listener != null) {
        	final List<String> lines = readLines();
            listener.onLoaded(lines);
        }
    }

    @Override
    public void onFailure(ResultFuture<?> resultFuture, Throwable e, int statusCode) {
    	if (listener != null) {
    		listener.onError(statusCode, e);
    	}
    }

    public void load() {
        ContextFileStore store = new ContextFileStore(context, fileName);
        final Date date;
        // With no local copy the date stays null, so there is no earlier time to compare against
        // and the whole file is fetched.
        if (store.getFile().exists()) {
            long timestamp = store.getFile().lastModified();
            date = new Date(timestamp);
        }
        else {
            date = null;
        }

        // The response body is written through the file store for this file name, so readLines
        // later sees it under the same name.
        final InputStreamResponseHandler readable = new InputStreamResponseHandler(new FileCacheResponseHandler(store));
        final RequestConfig request = RequestBuilders.createDateRequest(url, date, readable);
        // Treats a not-modified answer as an accepted response, so an unchanged file need not be
        // downloaded again.
        request.setAcceptNotModified(true);
        
        final RequestTask<?> task = new RequestTask<CachedResponse>(request, this);
        task.executeDefault();
    }

    @Override
    public void onFinish(ResultFuture<?> resultFuture) {
        // do nothing
    }
}
