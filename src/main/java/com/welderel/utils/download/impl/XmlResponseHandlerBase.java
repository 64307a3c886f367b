/*
 * Template for response handlers that read XML with an XmlPull parser. handleResponse fetches the
 * stream, points a namespace-aware, non-validating parser at it and leaves the actual reading to
 * doHandleResponse. Through inputExpected, subclasses decide whether a stream is needed at all;
 * when it returns false the stream is never fetched and the result is null. The stream is closed
 * after the subclass returns or throws. XmlPullParserException from parser creation or from
 * reading is rethrown as IOException, with the original as cause.
 */
package com.welderel.utils.download.impl;

import com.welderel.utils.IOUtils;
import com.welderel.utils.Wlg;
import com.welderel.utils.download.DownloadResponseHandler;
import com.welderel.utils.download.DownloadTask;
import com.welderel.utils.download.ResponseInputStream;
import com.welderel.utils.download.ResponsePropertySet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class XmlResponseHandlerBase<R> implements DownloadResponseHandler<R> {

    private static final String TAG = XmlResponseHandlerBase.class.getName();

    @Override
    public R handleResponse(DownloadTask<?> task, ResponsePropertySet responseProperties,
            ResponseInputStream responseInputStream) throws IOException {
        R result;
        if (! inputExpected()) {
            result = null;
        } else {
            try {
                InputStream is = responseInputStream.getInputStream();
                if (is == null)
                    throw new IOException("input stream expected");
                try {
                    // The parser is created before any bytes are read, so a factory failure
                    // surfaces while the stream is still untouched, though it is still closed.
                    XmlPullParser xpp = newParser();
                    if (Wlg.isDebugEnabled()) {
                        /*
                         * In debug mode the whole response is buffered so it can be logged on a single line
                         * (line breaks removed) and then parsed from the buffer.
                         */
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        IOUtils.readInto(is, baos, 1024);
                        byte[] docBytes = baos.toByteArray();
                        // Logging always decodes as UTF-8, while the parser below works out the
                        // document's encoding on its own.
                        Wlg.d(TAG, new String(docBytes,"UTF-8").replaceAll("[\\r\\n]", ""));
                        // A null input encoding lets the parser derive the encoding from the
                        // document itself.
                        xpp.setInput(new ByteArrayInputStream(docBytes), null);
                    } else {
                        xpp.setInput(is, null);
                    }
                    result = doHandleResponse(task, xpp);
                } finally {
                    // Runs even when the subclass throws, so subclasses must not close the stream
                    // or keep reading from it after returning.
                    is.close();
                }
            } catch (XmlPullParserException e) {
                IOException ioEx = new IOException("XmlPullParserException while parsing: " + e.getMessage());
                ioEx.initCause(e);
                throw ioEx;
            }
        }
        return result;
    }

    /**
     * Checked first; returning false means the response body is ignored and doHandleResponse is
     * never called.
     */
    protected abstract boolean inputExpected();

    protected abstract  R doHandleResponse(DownloadTask<?> task, XmlPullParser xpp) throws IOException,
            XmlPullParserException;

    private final XmlPullParser newParser() throws XmlPullParserException {
        // A fresh factory and parser are made for every response, so no parser state carries over
        // between calls.
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setValidating(false);
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        return xpp;
    }
}
