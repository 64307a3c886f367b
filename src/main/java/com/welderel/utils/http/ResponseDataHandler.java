/*
 * Wraps another parser so the caller gets a ResponseData: content length, last-modified, max-age,
 * and start and end times are copied from the response info first, then the delegate's parse
 * output becomes the result.
 */
package com.welderel.utils.http;

import com.welderel.utils.http2.ContentSource;
import com.welderel.utils.http2.ResponseInfo;
import com.welderel.utils.http2.ResponseParser;
import com.welderel.utils.http2.ResultFuture;

import java.io.IOException;

public class ResponseDataHandler<R> implements ResponseParser {

    private final ResponseParser<R> delegate;
    
    public ResponseDataHandler(final ResponseParser<R> delegate) {
        this.delegate = delegate;
    }
    
    @Override
    public Object parse(final ResultFuture resultFuture, final ResponseInfo ri, final ContentSource entity) throws IOException {
        return handleResponseData(resultFuture, ri, entity);
    }
    
    public ResponseData<R> handleResponseData(final ResultFuture<?> resultFuture, final ResponseInfo ri, final ContentSource entity) throws IOException {
        final ResponseData<R> res = new ResponseData<R>();
        res.setContentLength(ri.getContentLength());
        res.setLastModified(ri.getLastModified());
        res.setMaxAge(ri.getMaxAge());
        res.setTimes(ri.getStartTime(), ri.getEndTime());
        
        // With no delegate the content is never read and the result stays null; if the delegate
        // throws, no ResponseData is returned.
        if (delegate != null) {
            res.setResult(this.delegate.parse(resultFuture, ri, entity));
        }
        
        return res;
    }    
}
