/*
 * Adds an If-Modified-Since header when headers are applied, carrying the given date formatted by
 * a US-locale formatter for the HTTP date pattern; a null date adds nothing, and the request
 * object is never touched.
 */
package com.welderel.utils.http;

import com.galletix.utils.DateUtils2;
import com.galletix.utils.DatePattern;
import com.welderel.utils.http2.HeaderTarget;
import com.welderel.utils.http2.RequestConfigurer;

import java.util.Date;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicHeader;

public class IfModifiedSinceRule implements RequestConfigurer {

    private final Date lastModified;
    
    public IfModifiedSinceRule(final Date lastModified) {
        this.lastModified = lastModified;
    }
    
    private static Header createIfModifiedSince(final Date date) {
        return new BasicHeader("If-Modified-Since", DateUtils2.createUsFormatter(DatePattern.HTTP_DATE).format(date));
    }
    
    private static void addIfModifiedSince(final Date date, HeaderTarget _target) { 
        if (date != null) {
            // Uses addHeader, so applying the rule twice to one target gives two If-Modified-Since
            // headers.
            _target.addHeader(createIfModifiedSince(date));
        }
    }

    @Override
    public void applyHeaders(HeaderTarget _target) {
        addIfModifiedSince(lastModified, _target);
    }

    @Override
    public void applyToRequest(HttpRequestBase _r) {
        // nothing to do here
    }
}
