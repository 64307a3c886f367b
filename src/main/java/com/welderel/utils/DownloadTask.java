/*
 * Runs one HTTP download on an executor and reports it to a DownloadListener. execute moves status
 * from PENDING to RUNNING and hands a DownloadFutureTask to the executor. On a worker thread,
 * DownloadCallable calls performRequest, which builds a GET or POST from the listener's body,
 * headers and timeout, sends it through the shared Download client and buffers a 200 body. When
 * the future completes, finish passes the bytes or null to onResult and sets FINISHED; a cancel
 * goes to onCancelled instead.
 */
package com.welderel.utils;

import android.content.Context;
import android.os.Build;

import com.welderel.AppContext;
import com.welderel.AppSettings;
import com.welderel.LocalApplication;
import com.welderel.ServerUrlValidator;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.ByteArrayBuffer;

public class DownloadTask {

    private final Callable<ByteArrayBuffer> callable;
    private final FutureTask<ByteArrayBuffer> futureTask;
    private volatile Download.Status status = Download.Status.PENDING;

    private final DownloadListener listener;
    private final String url;
    private final String sessionId;
    private final String userId;

    /**
     * sessionId and userId are used only when performRequest adds the auth header.
     */
    public DownloadTask(String url, DownloadListener listener, String sessionId, String userId) {
        this.url = url;
        this.listener = listener;
        this.sessionId = sessionId;
        this.userId = userId;
        this.callable = new DownloadCallable(this);
        this.futureTask = new DownloadFutureTask(this, callable);
    }

    public static DownloadTask create(String url, DownloadListener listener, Context c) {
        return create(url, listener, AppSettings.getInstance(c));
    }

    public static DownloadTask create(String url, DownloadListener listener, AppSettings s) {
        // Passes getAuthIdentifier as sessionId and getPassword as userId.
        return new DownloadTask(url, listener, s.getAuthIdentifier(), s.getPassword());
    }

    /**
     * Appends five device headers to the list it is given and creates the list when null; a list
     * from the listener is changed in place, not copied.
     */
    private ArrayList<Header> addDeviceHeaders(ArrayList<Header> headers) {
        if (headers == null) {
            headers = new ArrayList<Header>();
        }
        headers.add(new BasicHeader("x-wm-os", "Android"));
        headers.add(new BasicHeader("x-wm-os-version", Build.VERSION.RELEASE));
        headers.add(new BasicHeader("x-wm-device-type", LocalApplication.isTablet() ? "Tablet" : "Smartphone"));
        headers.add(new BasicHeader("x-wm-device-resolution", ServerUrlValidator
                .getScreenSize()));
        headers.add(new BasicHeader("x-wm-device-density", ServerUrlValidator
                .getCurrentDensityBucket()));
        return headers;
    }

    /**
     * Runs on the worker thread from DownloadFutureTask.done; the listener is notified before
     * status becomes FINISHED, so getStatus called inside onResult still returns RUNNING.
     */
    final void finish(ByteArrayBuffer result) {
        notifyListener(result);

        status = Download.Status.FINISHED;
    }

    public final Download.Status getStatus() {
        return status;
    }

    public final DownloadTask execute(final Executor exec) {
        // Each task runs once: RUNNING and FINISHED both throw, so a second call fails even after
        // the first download has ended.
        switch (status) {
            case RUNNING:
                throw new IllegalStateException("Cannot execute task: the task is already running.");
            case FINISHED:
                throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
            case PENDING:

                break;
            default:
                throw new IllegalStateException("Cannot execute task, unknown status: " + status);
        }

        DebugLog.logInfo(Download.className, "~~ execute");

        status = Download.Status.RUNNING;

        // onPreExecute runs on the calling thread before the future is queued.
        onPreExecute();

        // If the executor throws here, the exception reaches the caller with status already
        // RUNNING, so the task cannot be executed again.
        exec.execute(futureTask);
        return this;
    }

    protected void notifyListener(final ByteArrayBuffer result) {
        if (listener != null) {
            // A null result from no network, a non-200 status or an error still reaches onResult
            // as null, after any onError call made in performRequest.
            if (result != null){
                byte[] bytes = result.toByteArray();
                listener.onResult(bytes);
            } else{
                listener.onResult(null);
            }

        }
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // Cancelling makes DownloadFutureTask.done call onCancelled rather than finish; with
        // mayInterruptIfRunning true, the worker thread is also interrupted.
        return futureTask.cancel(mayInterruptIfRunning);
    }

    protected ByteArrayBuffer performRequest() {
        HttpEntity entity = null;
        ByteArrayBuffer result = null;
        Context context = AppContext.getContext();
        // Without a connection no request is made: the listener gets onError(2) here and
        // onResult(null) later.
        if (!NetworkUtils.isNetworkConnected(context)) {
            if (listener != null) {
                listener.onError(2);
            }
            return result;
        }
        // Both bodies are read from the listener and text wins, so bytes are sent only when
        // getRequestText returns null, and GET is used when both are null.
        String textRequest = buildRequestText();
        byte[] byteArrayRequest = buildRequestBytes();
        HttpResponse response = null;
        BasicHttpContext localContext = new BasicHttpContext();
        try {
            HttpUriRequest request = null;
            HttpParams parameters = new BasicHttpParams();

            if (textRequest != null) {
                // Redirects are turned off only for text POSTs; byte POSTs and GETs keep the
                // default redirect setting.
                HttpClientParams.setRedirecting(parameters, false);

                HttpPost post = new HttpPost(url);
                post.setEntity(new StringEntity(textRequest, HTTP.UTF_8));
                request = post;

            } else if (byteArrayRequest != null) {
                ByteArrayEntity byteArrayEntity = new ByteArrayEntity(byteArrayRequest);
                HttpPost post = new HttpPost(url);
                post.setEntity(byteArrayEntity);
                request = post;
            } else {
                request = new HttpGet(url);
            }

            // set parameters timeout; without a listener the client's own timeouts apply
            if (listener != null) {
                // Both values come from getTimeout in milliseconds, so 60000 gives 60 seconds to
                // connect and 60 seconds of read inactivity.
                HttpConnectionParams.setConnectionTimeout(parameters, listener.getTimeout());
                HttpConnectionParams.setSoTimeout(parameters, listener.getTimeout());
            }

            request.setParams(parameters);
            ArrayList<Header> reqHeaders = listener != null ? listener.getHeaders() : null;

            // Device headers are added only for URLs that ServerUrlValidator.containsConfigKey
            // accepts.
            if(ServerUrlValidator.containsConfigKey(this.url))
            {
                reqHeaders = addDeviceHeaders(reqHeaders);
            }

            if (reqHeaders != null) {
                for (Header header : reqHeaders) {
                    // setHeader replaces an earlier header with the same name, so when the list
                    // repeats a name, the last entry wins.
                    request.setHeader(header);
                }
            }

            // These two Download calls run after the listener and device headers are set and
            // before the headers are logged, so the log includes any headers they add.
            Download.executeRequest(context, request);

            Download.addAuthHeader(context, sessionId, userId, request);

            DebugLog.logInfo(Download.className, "request url - " + url);
            //logging requestHeaders
            if(DebugLog.isDebugEnabled()) {
                for (Header h : request.getAllHeaders()) {
                    DebugLog.logDebug(Download.className, h.getName() + " = " + h.getValue());
                }
            }

            response = Download.userAgent.execute(request, localContext);
            entity = response.getEntity();
            int responseCode = response.getStatusLine().getStatusCode();

            // Only a 200 with an entity yields a result; any other status, or a missing entity,
            // returns null without calling onError.
            if (responseCode == HttpURLConnection.HTTP_OK && entity != null) {
                InputStream instream = entity.getContent();
                Header contentEncoding = response.getFirstHeader(HTTP.CONTENT_ENCODING);
                Header contentType = response.getFirstHeader(HTTP.CONTENT_TYPE);
                // The body is unzipped when Content-Encoding is exactly gzip or Content-Type
                // contains gzip, as in application/x-gzip.
                if ((contentEncoding != null && contentEncoding.getValue().equals("gzip"))
                        || (contentType != null && contentType.getValue().contains("gzip"))) {
                    instream = new GZIPInputStream(instream);
                }
                // The content length only sizes the buffer, which grows as bytes are appended; an
                // unknown length of -1 falls back to 4096.
                int expected = (int) response.getEntity().getContentLength();
                if (expected < 0) {
                    expected = 4096;
                }
                ByteArrayBuffer buffer = new ByteArrayBuffer(expected);
                result = buffer;
                try {
                    byte[] tmp = new byte[4096];
                    int l;
                    while ((l = instream.read(tmp)) != -1) {
                        buffer.append(tmp, 0, l);
                    }
                } finally {
                    instream.close();
                }
            } else {
                // A failed response body is read only for the debug log, and then the status is
                // logged as an error.
                if (DebugLog.isDebugEnabled() && entity != null) {
                    InputStream instream = entity.getContent();
                    int expected = 1024;
                    ByteArrayBuffer buffer = new ByteArrayBuffer(expected);
                    try {
                        byte[] tmp = new byte[4096];
                        int l;
                        while ((l = instream.read(tmp)) != -1) {
                            buffer.append(tmp, 0, l);
                        }
                    } finally {
                        DebugLog.logDebug(Download.className, "Request failed with error =" + new String(buffer.buffer()));
                        instream.close();
                    }
                }
                DebugLog.logError(Download.className, "Request failed with status =" + responseCode);
            }
        } catch (Throwable e) {
            DebugLog.logErrorThrowable(Download.className, "Error during downloading content", e);
            // A body cut off part way is not handed on as a result.
            result = null;
            if (listener != null) {
                // Any exception, including an IO failure part way through the body, gives
                // onError(1) here and onResult(null) later.
                listener.onError(1);
            }
        } finally {
            if (entity != null) {
                try {
                    // Consuming the entity releases the connection even after an error; any
                    // failure while doing so is ignored.
                    entity.consumeContent();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    /**
     * Returns null when there is no listener, which makes performRequest fall through to bytes or
     * GET.
     */
    protected String buildRequestText() {
        String request = null;
        DebugLog.logInfo(Download.className, "~~ onPostTextRequestBuild");

        if (listener != null) {
            request = listener.getRequestText();
            DebugLog.logInfo(Download.className, "request text - " + request);

        }

        return request;
    }

    protected byte[] buildRequestBytes() {
        byte[] request = null;

        if (listener != null) {
            request = listener.getRequestBytes();
        }

        return request;
    }


    protected void onPreExecute() {
    }

    /**
     * Called from DownloadFutureTask.done on the thread that cancelled the task.
     */
    protected void onCancelled() {
        if (listener != null) {
            listener.onCancelled();
        }
    }

    public final boolean isCancelled() {
        return futureTask.isCancelled();
    }

    /**
     * Both methods run the same future and differ only in which shared executor receives it.
     */
    public final DownloadTask executeDefault() {
        return execute(Download.executor);
    }

    public final DownloadTask executeParallel() {
        return execute(ExecutorHolder.parallelExecutor);
    }

}
