/*
 * Adapts a DownloadResponseXmlReader to XmlResponseHandlerBase. Unlike the node variant it also
 * passes the DownloadTask, so the reader can use request context while reading from the pull
 * parser. A null reader gives a null result without the stream being read.
 */
package com.welderel.utils.download.impl;

import com.welderel.utils.download.DownloadResponseXmlReader;
import com.welderel.utils.download.DownloadTask;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlResponseHandler<R> extends XmlResponseHandlerBase<R> {

    private final DownloadResponseXmlReader<R> reader;

    public XmlResponseHandler( DownloadResponseXmlReader<R> reader) {
        this.reader = reader;
    }

    @Override
    protected boolean inputExpected() {
        return reader != null;
    }

    @Override
    protected R doHandleResponse(DownloadTask<?> task, XmlPullParser xpp) throws IOException,
            XmlPullParserException {
        return reader == null ? null : reader.readXmlDocument(task, xpp);
    }
}
