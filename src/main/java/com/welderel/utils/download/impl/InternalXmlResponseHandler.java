/*
 * Parses a download response body into an XmlEntity tree and returns the entity that the supplied
 * root node holds once parsing ends. The body goes through either a SAX-style or a pull-style
 * parser, and that parser drives an XmlDocumentBuilder built over the root node. The parser choice
 * is a mutable flag read on every call, so it must be set before the response is handled. Parser
 * errors are rethrown as IOException with the original error as cause. The response stream is
 * closed whether parsing succeeds or fails.
 */
package com.welderel.utils.download.impl;

import com.welderel.utils.IOUtils;
import com.welderel.utils.Wlg;
import com.welderel.utils.download.DownloadResponseHandler;
import com.welderel.utils.download.DownloadTask;
import com.welderel.utils.download.ResponseInputStream;
import com.welderel.utils.download.ResponsePropertySet;
import com.welderel.utils.xml.parser.XmlDocumentBuilder;
import com.welderel.utils.xml.parser.XmlEntity;
import com.welderel.utils.xml.parser.XmlParserException;
import com.welderel.utils.xml.parser.XmlPullParserImpl;
import com.welderel.utils.xml.parser.XmlRootEntityNode;
import com.welderel.utils.xml.parser.XmlSaxParserImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InternalXmlResponseHandler<R extends XmlEntity> implements DownloadResponseHandler<R>{

    private static final String TAG = InternalXmlResponseHandler.class.getName();

    /**
     * Defaults to SAX parsing; doParse reads it at parse time, so a change affects the next
     * response handled.
     */
    private boolean useSaxParse = true;

    /**
     * Passed to XmlDocumentBuilder in both constructor slots and then queried for the finished
     * entity; when it is null, handleResponse returns null without ever touching the response
     * stream.
     */
    private final XmlRootEntityNode<R> nodeFactory;

    public InternalXmlResponseHandler(XmlRootEntityNode<R> nodeFactory) {
        this.nodeFactory = nodeFactory;
    }

    public void setUseSaxParse(boolean useSaxParse) {
        this.useSaxParse = useSaxParse;
    }

    public boolean isUseSaxParse() {
        return useSaxParse;
    }

    @Override
    public R handleResponse(DownloadTask<?> task, ResponsePropertySet responseProperties,
            ResponseInputStream responseInputStream) throws IOException {
        R result;
        // With no factory there is nothing to build into, so the stream is neither fetched, read
        // nor closed.
        if (nodeFactory == null) {
            result = null;
        } else {
            try {
                InputStream is = responseInputStream.getInputStream();
                // A missing stream is treated as an error rather than as an empty result.
                if (is == null)
                    throw new IOException("input stream expected");
                try {
                    InputStream inputStream;
                    if (Wlg.isDebugEnabled()) {
                        /*
                         * In debug mode the whole response is buffered so it can be logged on a single line
                         * (line breaks removed) and then parsed from the buffer.
                         */
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The whole body is held in memory before parsing, so debug mode costs
                        // memory in proportion to the response size; the logged copy is always
                        // decoded as UTF-8, whatever encoding the document declares.
                        IOUtils.readInto(is, baos, 1024);
                        byte[] docBytes = baos.toByteArray();
                        Wlg.d(TAG, new String(docBytes,"UTF-8").replaceAll("[\\r\\n]", ""));
                        // The original stream has already been drained, so the parser must read
                        // from this in-memory copy instead.
                        inputStream = new ByteArrayInputStream(docBytes);
                    } else {
                        // simple pass through
                        inputStream = is;
                    }
                    XmlDocumentBuilder document = new XmlDocumentBuilder(nodeFactory, nodeFactory);
                    doParse(inputStream, document);
                    // The result comes from the factory's own state after the parse, not from the
                    // builder, so the factory must not be reset between doParse and this call.
                    result = nodeFactory.entity();
                } finally {
                    // Closes the original response stream in both modes, not the in-memory wrapper
                    // used in debug mode.
                    is.close();
                }
            } catch (XmlParserException e) {
                // Only parser errors are converted here; IOExceptions from reading or closing the
                // stream propagate unchanged.
                IOException ioEx = new IOException("XmlParserException while parsing: " + e.getMessage());
                ioEx.initCause(e);
                throw ioEx;
            }
        }
        return result;
    }

    private final void doParse(InputStream inputStream, XmlDocumentBuilder document) throws XmlParserException {
        if (useSaxParse) {
            doParseSax(inputStream, document);
        } else {
            doParsePull(inputStream, document);
        }
    }

    private static final void doParseSax(InputStream inputStream, XmlDocumentBuilder document) throws XmlParserException {
        XmlSaxParserImpl parser = new XmlSaxParserImpl();
        parser.parse(inputStream, document);
    }

    private static final void doParsePull(InputStream inputStream, XmlDocumentBuilder document) throws XmlParserException {
        XmlPullParserImpl parser = new XmlPullParserImpl();
        parser.parse(inputStream, document);
    }
}
