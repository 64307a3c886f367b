/*
 * Decorates another response handler so that its result comes back together with the request and
 * response timestamps taken from the response properties. The timestamps are copied before the
 * wrapped handler runs. A null wrapped handler still yields a Result, holding only the timestamps
 * and a null value.
 */
package com.welderel.utils.download.impl;

import com.welderel.utils.download.DownloadResponseHandler;
import com.welderel.utils.download.DownloadTask;
import com.welderel.utils.download.ResponseInputStream;
import com.welderel.utils.download.ResponsePropertySet;

import java.io.IOException;

public class ServerTimeResponseHandlerWrapper<R>
        implements DownloadResponseHandler<ServerTimeResponseHandlerWrapper.Result<R>> {

    /**
     * A mutable holder whose fields start as null and -1, so a timestamp that was never set reads
     * back as -1.
     */
    public static final class Result<R> {

        private R result = null;

        private long requestElapsedRealtimeTimestamp = -1;

        private long responseElapsedRealtimeTimestamp = -1;

        public void setResult(R result) {
            this.result = result;
        }

        public R getResult() {
            return result;
        }

        public void setRequestElapsedRealtimeTimestamp(long requestElapsedRealtimeTimestamp) {
            this.requestElapsedRealtimeTimestamp = requestElapsedRealtimeTimestamp;
        }

        public long getRequestElapsedRealtimeTimestamp() {
            return requestElapsedRealtimeTimestamp;
        }

        public void setResponseElapsedRealtimeTimestamp(long responseElapsedRealtimeTimestamp) {
            this.responseElapsedRealtimeTimestamp = responseElapsedRealtimeTimestamp;
        }

        public long getResponseElapsedRealtimeTimestamp() {
            return responseElapsedRealtimeTimestamp;
        }
    }

    private final DownloadResponseHandler<R> wrappedHandler;

    public ServerTimeResponseHandlerWrapper(DownloadResponseHandler<R> wrappedHandler) {
        this.wrappedHandler = wrappedHandler;
    }

    @Override
    public Result<R> handleResponse(DownloadTask<?> task, ResponsePropertySet responseProperties,
            ResponseInputStream responseInputStream) throws IOException {
        Result<R> result = new Result<R>();
        // Values are copied exactly as the property set reports them; no conversion or check for
        // -1 happens here.
        result.setRequestElapsedRealtimeTimestamp(responseProperties.getRequestElapsedRealtimeTimestamp());
        result.setResponseElapsedRealtimeTimestamp(responseProperties.getResponseElapsedRealtimeTimestamp());
        // Without a wrapped handler the response stream is not read, and its consumption and
        // closing are left to the caller.
        if (wrappedHandler != null) {
            // The stream is passed through unread; if the wrapped handler throws, the exception
            // propagates and no Result is returned.
            R wrappedResult = wrappedHandler.handleResponse(task, responseProperties, responseInputStream);
            result.setResult(wrappedResult);
        }
        return result;
    }

}
