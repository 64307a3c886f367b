package com.welderel.utils.http;

import java.io.IOException;

import org.apache.http.Header;

import com.welderel.utils.http2.ContentSource;
import com.welderel.utils.http2.ResponseInfo;
import com.welderel.utils.http2.ResponseParser;
import com.welderel.utils.http2.ResultFuture;

/**
 * Delegates parsing to the wrapped handler and only swaps the content source for a gzip-decoding
 * one when the headers call for it.
 */
public class GzipResponseHandler<R> implements ResponseParser<R> {
   
    private final ResponseParser<R> wrappedHandler;
   
    public GzipResponseHandler(ResponseParser<R> wrappedHandler) {
        super();
        if (wrappedHandler == null) {
            throw new IllegalArgumentException("wrappedHandler may not be null");
        }
        this.wrappedHandler = wrappedHandler;
    }

    /**
     * Checks, whether the content of the response is gzip encoded.
     * 
     * @param ri the response info for the response received
     * @return whether the content is gzip encoded or not
     */
    public static boolean isGzipEncoded (final ResponseInfo ri) {
        // check if "Content-Encoding:" header is "gzip"
        Header headerEncoding = ri.getHeader("Content-Encoding");
        if (headerEncoding != null) {
            String encoding = headerEncoding.getValue();
            // Exact, case-sensitive match, so values such as "GZIP" or "x-gzip" are not treated as
            // gzip here.
            if (encoding != null && encoding.equals("gzip"))
                return true;
        }
        // check if "Content-Type:" header contains "gzip"
        Header headerContentType = ri.getHeader("Content-Type");
        if (headerContentType != null) {
            String contentType = headerContentType.getValue();
            // Substring match, so any Content-Type that mentions gzip anywhere counts as
            // compressed.
            if (contentType != null && contentType.contains("gzip"))
                return true;
        }
        return false;
    }
    
    @Override
    public R  parse(final ResultFuture<?> resultFuture, final ResponseInfo ri, final ContentSource entity) throws IOException {
        // A nested GzipResponseHandler is left to do the wrapping itself, so stacked gzip handlers
        // decode the body once rather than twice.
        final ContentSource newEntity = isGzipEncoded (ri) && (!(wrappedHandler instanceof GzipResponseHandler)) ? new GzipInputEntity(entity) : entity;
        return this.wrappedHandler.parse(resultFuture, ri, newEntity);       
    }
    
}
