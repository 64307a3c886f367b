/*
 * Builds, sends and parses one HTTP request described by a RequestConfig. performRequest, run on a
 * worker by RequestCallable, turns the config's body into a GET or POST, applies its headers,
 * sends it through an override client or the shared one, and passes accepted responses to the
 * config's parser; other statuses become IOExceptions. RequestFutureTask maps the outcome to
 * onSuccess or onFailure, and a pool rejection comes back through TaskRejectionHandler to
 * handleRejection. status, finished and failed are volatile because both the submitting thread and
 * the completing thread write them.
 */
package com.welderel.utils;

import android.os.Build;
import android.os.SystemClock;

import com.welderel.LocalApplication;
import com.welderel.ServerUrlValidator;
import com.welderel.utils.http2.HttpBodyRequest;
import com.welderel.utils.http2.HttpRequestWrapper;
import com.welderel.utils.http2.HttpResponseWrapper;
import com.welderel.utils.http2.RequestConfig;
import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.ResultListener;
import com.welderel.utils.http.NullResponseHandler;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Single-use request. executeOn submits it once, and RequestFutureTask.done() reports the outcome
 * to the listener, always ending with onFinish.
 */
public class RequestTask<R> implements ResultFuture<R> {
	private final RequestConfig<R> request;
	private final Callable<R> callable;
	private final FutureTask<R> futureTask;
	final ResultListener<R> listener;
	private volatile Download2$Status status = Download2$Status.PENDING;
	/**
	 * Set only by onPostExecute, so only on the cancelled or interrupted paths, and cleared by
	 * onPreExecute.
	 */
	private volatile boolean finished = false;
	private volatile boolean failed = false;

	private volatile boolean fallbackEnabled = false;
	private volatile boolean retryEnabled = false;

	private volatile boolean staleCheckingEnabled = false;

	/**
	 * When null, performRequest uses Download.helper.getHttpClient().
	 */
	private volatile HttpClientFactory client;

	public RequestTask(RequestConfig<R> requestConfig, ResultListener<R> listener) {
		this(requestConfig, listener, 1);
	}

	public RequestTask(RequestConfig<R> requestConfig, ResultListener<R> listener, int priority) {
		if (requestConfig == null) {
			throw new IllegalArgumentException("null request not allowed");
		}
		this.request = requestConfig;
		// A null listener becomes a NullResponseHandler, so the rest of the class calls listener
		// without null checks.
		this.listener = listener == null ? defaultHandler((NullResponseHandler<R>) null) : listener;
		callable = new RequestCallable(this, priority);
		futureTask = new RequestFutureTask<R>(this, callable);
	}

	private static <R> NullResponseHandler<R> defaultHandler(NullResponseHandler<R> listener) {
		if (listener == null) {
			return new NullResponseHandler<R>();
		} else {
			return listener;
		}
	}

	private final ResultFuture<R> executeOn(final Executor exec) {
		// Checking and setting status under the lock lets only one of two racing callers leave
		// PENDING; the other sees RUNNING and throws.
		synchronized (this) {
			switch (status) {
				case RUNNING:
					throw new IllegalStateException("Cannot execute task: already running.");
				case FINISHED:
					throw new IllegalStateException("Cannot execute task: already executed");
				case PENDING:
					break;
				default:
					throw new IllegalStateException("Cannot execute task, unknown status: " + status);
			}
			status = Download2$Status.RUNNING;
		}

		onPreExecute();

		// A rejection raised while submitting surfaces here on the caller's thread, with status
		// already RUNNING.
		exec.execute(futureTask);

		return this;
	}

	void deliverSuccess(R result) {
		// failed is cleared before onSuccess; if onSuccess throws, the Throwable catch in
		// RequestFutureTask.done then reports onFailure as well.
		setFailed(false);
		listener.onSuccess(this, result);
	}

	/**
	 * Rethrows unless the task is RUNNING and fallback is enabled. In that case the listener gets
	 * onFailure and then onFinish, status becomes FINISHED, and the caller of execute sees no
	 * exception.
	 */
	void handleRejection(RejectedExecutionException rejection) {
		if (status != Download2$Status.RUNNING) {
			throw rejection;
		} else {
			// failed is set even when the rejection is rethrown, and status then stays RUNNING, so
			// the task cannot be executed again.
			setFailed(true);
			if (fallbackEnabled) {
				final ResultListener<R> listener = this.listener;
				try {
					listener.onFailure(this, rejection, 0);
				} finally {
					finishTask(null);
				}
			} else {
				throw rejection;
			}
		}
	}

	/**
	 * Uses addHeader, so these headers are added alongside any same-named headers the body already
	 * applied, not in place of them.
	 */
	private void addDeviceHeaders(HttpRequest httpRequest) {
		httpRequest.addHeader(new BasicHeader("x-wm-os", "Android"));
		httpRequest.addHeader(new BasicHeader("x-wm-os-version", Build.VERSION.RELEASE));
		httpRequest.addHeader(new BasicHeader("x-wm-device-type", LocalApplication.isTablet() ? "Tablet" : "Smartphone"));
		httpRequest.addHeader(new BasicHeader("x-wm-device-resolution", ServerUrlValidator.getScreenSize()));
		httpRequest.addHeader(new BasicHeader("x-wm-device-density", ServerUrlValidator.getCurrentDensityBucket()));
	}

	private void configureRetry(HttpContext localContext) {
		if (retryEnabled) {
            // Only this request's context carries the flag, so retry is enabled per task.
            localContext.setAttribute(HttpClientFactory.REQUEST_SENT_RETRY_ENABLED, Boolean.TRUE);
        }
	}

	/**
	 * Status becomes FINISHED even if onFinish throws; the result argument is not used.
	 */
	void finishTask(R result) {
		try {
			listener.onFinish(this);
		} finally {
			status = Download2$Status.FINISHED;
		}
	}

	final void setFailed(boolean failed) {
		this.failed = failed;
	}

	private final void markFinished() {
		finished = true;
	}

	public final Download2$Status getStatus() {
		return status;
	}

	public final void setRetryEnabled(final boolean enabled) {
		retryEnabled = enabled;
	}

	protected R performRequest() throws Exception {
		HttpResponse response = null;
		R result = null;
		final BasicHttpContext localContext = new BasicHttpContext();
		final HttpBodyRequest body = request.getBody();
		final AbstractHttpEntity entity = body.getEntity();
		final String url = body.getUrl();
        HttpUriRequest httpRequest = null;

        // A body with no entity is sent as GET; any entity makes it a POST with redirects
        // disabled.
        if (entity == null) {
            HttpGet get = new HttpGet(url);
            // Stale-connection checking is turned off only when both retry and stale checking are
            // enabled on this task.
            if (retryEnabled && staleCheckingEnabled) {
                final HttpParams params = get.getParams();
                HttpConnectionParams.setStaleCheckingEnabled(params, false);
            }
            httpRequest = get;
        } else {
            HttpParams parameters = new BasicHttpParams();
            HttpClientParams.setRedirecting(parameters, false);
            HttpPost post = new HttpPost(url);
            post.setEntity(entity);
            post.setParams(parameters);
            httpRequest = post;
        }
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(Download.className, "Request url: " + url);
        }
        configureRetry(localContext);
		// Body headers go on first, then applyToRequest, then device headers for URLs that match
		// containsConfigKey.
		body.applyHeaders(new HttpRequestWrapper((HttpRequestBase) httpRequest));
		body.applyToRequest((HttpRequestBase) httpRequest);

		if (ServerUrlValidator.containsConfigKey(url)) {
            addDeviceHeaders(httpRequest);
        }

		if (DebugLog.isDebugEnabled()) {
            String headers = "";
            for(Header h : httpRequest.getAllHeaders())
            {
                headers += h + ", ";
            }
            DebugLog.logDebug(Download.className, "Request headers: " + headers);
        }
		// The start time is taken before execute and the end time once the status line is read, so
		// the span covers connecting and response headers but not parsing.
		final long requestStartTime = SystemClock.elapsedRealtime();
		final HttpClientFactory clientOverride = this.client;
		final HttpClientFactory client = clientOverride == null ? Download.helper.getHttpClient() : clientOverride;
		response = client.execute(httpRequest, localContext);
		HttpResponseWrapper wrappedResponse = null;
		try {
			final int httpCode = response.getStatusLine().getStatusCode();
			final long downloadTime = SystemClock.elapsedRealtime();
			// Only statuses the config accepts are parsed; for example, 404 throws the
			// client-error IOException, 503 the server-error one and 302 the generic one, which
			// RequestFutureTask reports through onFailure.
			if (request.isAccepted(httpCode)) {
				wrappedResponse = new HttpResponseWrapper(response);
				wrappedResponse.setStatus(httpCode);
				wrappedResponse.setStartTime(requestStartTime);
				wrappedResponse.setEndTime(downloadTime);
				result = request.getParser().parse(this, wrappedResponse, wrappedResponse);
			} else {
				if (httpCode >= 400 && httpCode < 500) {
					throw new IOException("unexpected client error, HTTP status code: " + httpCode);
				} else if (httpCode >= 500 && httpCode < 600) {
					throw new IOException("server error, HTTP status code: " + httpCode);
				} else {
					throw new IOException("unable to handle HTTP status code: " + httpCode);
				}
			}
		} finally {
			// No wrapper means a status that was not accepted or an exception before wrapping, so
			// the raw entity is drained; otherwise close on the wrapper does the cleanup, even if
			// the parser threw.
			if (wrappedResponse == null) {
                if (response != null) {
                    try {
                        final HttpEntity resultEntity = response.getEntity();
                        if (resultEntity != null) {
                            resultEntity.consumeContent();
                        }
                    } catch (Exception e) {
                    }
                }
			} else {
				wrappedResponse.close();
			}
		}
		return result;
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		// Cancelling makes done() call onPostExecute, marking the task finished, and leaves failed
		// set to true.
		return futureTask.cancel(mayInterruptIfRunning);
	}

	protected void onPreExecute() {
		// Resets both flags on the caller's thread before submission.
		finished = false;
		failed = false;
	}

	protected void onPostExecute() {
		markFinished();
		listener.onFinish(this);
	}

	@Override
	public final boolean isDone() {
		// True once finishTask has run or the future has completed, whichever comes first.
		return getStatus() == Download2$Status.FINISHED || futureTask.isDone();
	}

	public final boolean isFinished() {
		// A cancelled task counts as finished even before done() runs onPostExecute.
		return finished || futureTask.isCancelled();
	}

	@Override
	public final R get() throws InterruptedException, ExecutionException {
		// Blocks until the worker completes; a failed request surfaces as an ExecutionException
		// wrapping, for example, the IOException thrown for a status that was not accepted.
		return futureTask.get();
	}

	public final ResultFuture<R> executeDefault() {
		// Runs on the shared helper's executor; executeParallel uses
		// ExecutorHolder.parallelExecutor instead.
		return executeOn(Download.helper.getExecutor());
	}

	public final ResultFuture<R> executeParallel() {
		return executeOn(ExecutorHolder.parallelExecutor);
	}
}
