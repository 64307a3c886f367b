/*
 * Mutable holder for a parsed result together with response metadata. The long fields use -1 and
 * maxAge uses null to mean the value was never set; setters overwrite without checks, and nothing
 * synchronizes access.
 */
package com.welderel.utils.http;

public final class ResponseData<R> {
    private R result = null;
    private long contentLength = -1L;
    private long lastModified = -1L;
    /**
     * Boxed so that an absent max-age stays distinguishable from a max-age of zero.
     */
    private Long maxAge = null;
    private long requestTime = -1L;
    private long responseTime = -1L;

    public R getResult() {
        return result;
    }

    public void setContentLength(final long contentLength) {
        this.contentLength = contentLength;
    }

    public void setMaxAge(final Long maxAge) {
        this.maxAge = maxAge;
    }

    public void setResult(final R result) {
        this.result = result;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setLastModified(final long lastModified) {
        this.lastModified = lastModified;
    }

    public Long getMaxAge() {
        return maxAge;
    }

    /**
     * Elapsed-realtime moments the request was sent and its response arrived.
     */
    public void setTimes(final long requestTime, final long responseTime) {
        this.requestTime = requestTime;
        this.responseTime = responseTime;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public long getResponseTime() {
        return responseTime;
    }
}
