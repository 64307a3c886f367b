package com.welderel.utils;

import android.content.Context;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.galletix.utils.Base64;
import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EncodingUtils;

public class Download {
	/**
	 * Holds the canonical name, so moving or renaming the class changes it.
	 */
	static final String className = Download.class.getCanonicalName();

    /**
     * Bounded to 10 tasks. The pool adds threads beyond its single core thread only once this
     * queue is full.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(10);
    private static final ThreadFactory threadFactory = new TaskThreadFactory();
	/**
	 * One core thread grows to at most 10, and extra threads idle for 10 seconds are retired. With
	 * 10 running and 10 queued, the next submit is rejected.
	 */
	static final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 10, 10, TimeUnit.SECONDS, workQueue, threadFactory);
    static final HttpClientFactory userAgent = HttpClientFactory.create("Voyager Android");

    public static Header buildBasicAuthHeader(String userName, String password) {
        String authStr = userName + ":" + password;
        // Encodes "user:password" as UTF-8 bytes, then Base64, with "Basic " put in front.
        authStr = Base64.encodeBytes(EncodingUtils.getBytes(authStr, "UTF8"));
        authStr = "Basic " + authStr;
        Header header = new BasicHeader("Auth", authStr);
        return header;
    }

    static void executeRequest(Context context, HttpUriRequest request) {
        RequestHeaders.addDefaultHeaders(context, request);
    }

    private static Header buildAuthHeaderIfPresent(String userName, String password) {
        Header auth = null;
        // Both credentials must be non-null, or no header is built.
        if (userName != null && password != null) {
            auth = buildBasicAuthHeader(userName, password);
        }
        return auth;
    }

    static void addAuthHeader(Context context, String userName, String password, HttpRequest request) {
        Header auth = buildAuthHeaderIfPresent(userName, password);
        if (auth != null) {
            request.addHeader(auth);
            // Default headers are added only when an auth header was added.
            RequestHeaders.addDefaultHeaders(context, request);
        }
    }

    /**
     * Declared order sets ordinal() and compareTo, so reordering the constants changes both.
     */
    public enum Status {PENDING, RUNNING, FINISHED;}
}
