/*
 * Adapts an XmlNodeReader to the pull-parser path of XmlResponseHandlerBase and returns whatever
 * the reader builds from the parser. With a null reader the base skips the stream entirely and the
 * result is null.
 */
package com.welderel.utils.download.impl;

import com.welderel.utils.download.DownloadTask;
import com.welderel.utils.xml.XmlNodeReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlNodeResponseHandler<R> extends XmlResponseHandlerBase<R> {

    private final XmlNodeReader<R> reader;

    public XmlNodeResponseHandler( XmlNodeReader<R> reader) {
        this.reader = reader;
    }

    @Override
    protected boolean inputExpected() {
        return reader != null;
    }

    @Override
    protected R doHandleResponse(DownloadTask<?> task, XmlPullParser xpp) throws IOException,
            XmlPullParserException {
        return reader == null ? null : reader.readXmlNode(xpp);
    }
}
