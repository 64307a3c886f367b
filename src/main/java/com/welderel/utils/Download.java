/*
 * Runs HTTP downloads on a background executor and holds the auth header helpers. A caller builds
 * a Task from a DownloadRequest and calls execute once; the FutureTask then runs performRequest on
 * the executor from the static TaskExecutors helper. performRequest picks GET or POST, adds
 * headers, checks the status code and hands the response to the request's response handler. When
 * the future completes, onDone reports to the listener; status moves from PENDING to RUNNING in
 * execute and to FINISHED in onDone.
 */
package com.welderel.utils;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.welderel.LocalApplication;
import com.welderel.ServerUrlValidator;
import com.welderel.utils.download.DownloadListener;
import com.welderel.utils.download.DownloadRequest;
import com.welderel.utils.download.DownloadRequestHandler;
import com.welderel.utils.download.HttpRequestBaseWrapper;
import com.welderel.utils.download.HttpResponseWrapper;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import com.galletix.utils.Base64;
import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EncodingUtils;

public class Download {
	static final String className = Download.class.getCanonicalName();

    /**
     * The queue holds at most 10 tasks; a ThreadPoolExecutor adds threads beyond its one core
     * thread, up to 10, only when this queue is full, and rejects further work with
     * RejectedExecutionException. Idle extra threads end after 10 seconds.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(10);
    private static final ThreadFactory threadFactory = new TaskThreadFactory();
	static final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 10, 10, TimeUnit.SECONDS, workQueue, threadFactory);
    static final HttpClientFactory userAgent = HttpClientFactory.create("Voyager Android");
	static final TaskExecutors helper = new TaskExecutors();

    /**
     * Joins user and password with a colon, Base64-encodes the UTF-8 bytes and prefixes "Basic ",
     * under the header name "Auth"; user a and password b give "a:b", then "Basic YTpi".
     */
    public static Header buildBasicAuthHeader(String userName, String password) {
        String authStr = userName + ":" + password;
        authStr = Base64.encodeBytes(EncodingUtils.getBytes(authStr, "UTF8"));
        authStr = "Basic " + authStr;
        Header header = new BasicHeader("Auth", authStr);
        return header;
    }

    static void executeRequest(Context context, HttpUriRequest request) {
        RequestHeaders.addDefaultHeaders(context, request);
    }

    /**
     * Returns null unless both user name and password are non-null; empty strings still produce a
     * header.
     */
    private static Header buildAuthHeaderIfPresent(String userName, String password) {
        Header auth = null;
        if (userName != null && password != null) {
            auth = buildBasicAuthHeader(userName, password);
        }
        return auth;
    }

    /**
     * Default headers are added only when an auth header was built, so a call without both
     * credentials leaves the request unchanged.
     */
    static void addAuthHeader(Context context, String userName, String password, HttpRequest request) {
        Header auth = buildAuthHeaderIfPresent(userName, password);
        if (auth != null) {
            request.addHeader(auth);
            RequestHeaders.addDefaultHeaders(context, request);
        }
    }

    public enum Status {PENDING, RUNNING, FINISHED;}

	/**
	 * Runs one DownloadRequest once on the shared pool: the request handler gives the URL, body
	 * (none means GET) and headers; a status the request accepts goes to the response handler and
	 * its result to onValidResult, anything else to onError; onTaskDoneEitherWay comes last.
	 */
	public static class Task<R> implements com.welderel.utils.download.DownloadTask<R> {
		private final DownloadRequest<R> request;
		private final FutureTask<R> futureTask;
		/**
		 * These fields are volatile so that callers on other threads see the values the pool
		 * thread writes.
		 */
		private volatile Download2$Status status = Download2$Status.PENDING;
		private volatile boolean errored = false;
		/**
		 * statusCode stays 0 until a response is read, so a failure before any response reaches
		 * onError with code 0.
		 */
		private volatile int statusCode = 0;

		public Task(DownloadRequest<R> request) {
			this.request = request;
			this.futureTask = new FutureTask<R>(new Callable<R>() {
				@Override
				public R call() throws Exception {
					return performRequest();
				}
			}) {
				@Override
				protected void done() {
					onDone(this);
				}
			};
		}

		private R performRequest() throws Exception {
			final DownloadRequestHandler handler = request.getRequestHandler();
			final String url = handler.getUrl();
			final AbstractHttpEntity entity = handler.createRequestEntity();
			final HttpRequestBase httpRequest;
			// A null entity from the handler means GET; any entity is sent as the body of a POST.
			if (entity == null) {
				httpRequest = new HttpGet(url);
			} else {
				HttpPost post = new HttpPost(url);
				post.setEntity(entity);
				httpRequest = post;
			}
			// The handler's own properties are applied before the device headers below are added.
			handler.initExtraRequestProperties(new HttpRequestBaseWrapper(httpRequest));
			// The device headers are added only for URLs that ServerUrlValidator.containsConfigKey
			// accepts.
			if (ServerUrlValidator.containsConfigKey(url)) {
				httpRequest.addHeader("x-wm-os", "Android");
				httpRequest.addHeader("x-wm-os-version", Build.VERSION.RELEASE);
				httpRequest.addHeader("x-wm-device-type", LocalApplication.isTablet() ? "Tablet" : "Smartphone");
				httpRequest.addHeader("x-wm-device-resolution", ServerUrlValidator.getScreenSize());
				httpRequest.addHeader("x-wm-device-density", ServerUrlValidator.getCurrentDensityBucket());
			}
			DebugLog.logDebug(className, "Request url: " + url);
			// elapsedRealtime is monotonic, so the request and response timestamps give a duration
			// that wall-clock changes cannot disturb.
			final long start = SystemClock.elapsedRealtime();
			final HttpResponse response = helper.getHttpClient().execute(httpRequest, new BasicHttpContext());
			final HttpResponseWrapper wrapper = new HttpResponseWrapper(response);
			try {
				wrapper.setRequestElapsedRealtimeTimestamp(start);
				wrapper.setResponseElapsedRealtimeTimestamp(SystemClock.elapsedRealtime());
				statusCode = wrapper.getStatusCode();
				// A status the request refuses becomes an IOException; the FutureTask wraps it,
				// and onDone passes it to onError along with the already stored status code.
				if (!request.canHandleHttpStatusCode(statusCode)) {
					throw new IOException("unable to handle HTTP status code: " + statusCode);
				}
				wrapper.setAssignedStatusCode(statusCode);
				return request.getResponseHandler().handleResponse(this, wrapper, wrapper);
			} finally {
				// finish runs whether the response handler returns or throws.
				wrapper.finish();
			}
		}

		private void onDone(FutureTask<R> future) {
			final DownloadListener<R> listener = request.getDownloadListener();
			try {
				// get does not block here because done() runs only after completion. A cancelled
				// future throws CancellationException, and a failed one throws ExecutionException,
				// whose cause is what onError receives. An exception thrown by onValidResult
				// itself lands in the Throwable branch and is reported to onError.
				R result = future.get();
				listener.onValidResult(this, result);
			} catch (CancellationException e) {
				listener.onCancel(this);
			} catch (ExecutionException e) {
				errored = true;
				listener.onError(this, e.getCause(), statusCode);
			} catch (Throwable t) {
				errored = true;
				listener.onError(this, t, statusCode);
			} finally {
				// FINISHED is set before onTaskDoneEitherWay, so that callback sees the final
				// status, even when an earlier listener call threw.
				status = Download2$Status.FINISHED;
				listener.onTaskDoneEitherWay(this);
			}
		}

		public final Download2$Status getStatus() {
			return status;
		}

		@Override
		public Task<R> execute() {
			// The status check and the switch to RUNNING happen under the lock, so only one
			// execute call submits the task; any later call throws IllegalStateException.
			synchronized (this) {
				if (status != Download2$Status.PENDING) {
					throw new IllegalStateException("Cannot execute task: status " + status);
				}
				status = Download2$Status.RUNNING;
			}
			helper.getExecutor().execute(futureTask);
			return this;
		}

		@Override
		public boolean cancel(boolean mayInterruptIfRunning) {
			// A successful cancel also triggers done(), so the listener gets onCancel and the
			// status becomes FINISHED.
			return futureTask.cancel(mayInterruptIfRunning);
		}

		@Override
		public boolean isErrored() {
			return errored;
		}

		@Override
		public boolean isCancelled() {
			return futureTask.isCancelled();
		}

		@Override
		public R get() throws InterruptedException, ExecutionException {
			return futureTask.get();
		}

		@Override
		public R get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
			return futureTask.get(timeout, unit);
		}
	}
}
