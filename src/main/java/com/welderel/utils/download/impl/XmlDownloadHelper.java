/*
 * Builds DownloadRequest objects for XML exchanges; all the overloads funnel into one private
 * method that pairs a request handler with a response handler and a listener. A null XmlNodeWriter
 * produces a GET request, while a non-null one produces a request whose body that writer
 * serialises as XML. The username and password overloads wrap the credentials in an
 * AuthDownloadRequestInitiator. The reader type picks the response side: XmlNodeReader goes
 * through XmlNodeResponseHandler, DownloadResponseXmlReader through XmlResponseHandler, and
 * DownloadResponseInputStreamReader through InputStreamResponseHandler.
 */
package com.welderel.utils.download.impl;

import com.welderel.utils.download.DownloadListener;
import com.welderel.utils.download.DownloadRequest;
import com.welderel.utils.download.DownloadRequestHandler;
import com.welderel.utils.download.DownloadRequestInitiator;
import com.welderel.utils.download.DownloadRequestWriter;
import com.welderel.utils.download.DownloadResponseHandler;
import com.welderel.utils.download.DownloadResponseInputStreamReader;
import com.welderel.utils.download.DownloadResponseXmlReader;
import com.welderel.utils.xml.XmlNodeReader;
import com.welderel.utils.xml.XmlNodeWriter;

public final class XmlDownloadHelper {

    public static <R> DownloadRequest<R> createCommonXmlRequest(String url,
            XmlNodeReader<R> reader,
            DownloadListener<R> downloadListener) {
        // The cast pins the null to the writer parameter, so this overload always builds a GET
        // request with no initiator.
        return createCommonXmlRequest(url, (XmlNodeWriter)null, reader, downloadListener);
    }

    public static <R> DownloadRequest<R> createCommonXmlRequest(String url,
            XmlNodeReader<R> reader,
            DownloadListener<R> downloadListener,
            String username,
            String password) {
        // Same as the plain reader form, but the credentials reach the request handler through an
        // authenticating initiator.
        return createCommonXmlRequest(url, (XmlNodeWriter)null, reader, downloadListener, username, password);
    }

    public static <R> DownloadRequest<R> createCommonXmlRequest(String url,
            XmlNodeReader<R> reader,
            DownloadListener<R> downloadListener,
            DownloadRequestInitiator requestInitiator) {
        // A GET request whose set-up is handed to the caller's initiator.
        return createCommonXmlRequest(url, (XmlNodeWriter)null, reader, downloadListener, requestInitiator);
    }

    public static <R> DownloadRequest<R> createCommonXmlRequest(String url,
            XmlNodeWriter writer,
            XmlNodeReader<R> reader,
            DownloadListener<R> downloadListener) {
        // The cast on the null makes the compiler pick the initiator overload, and a null
        // initiator leaves the request handler's own default in place.
        return createCommonXmlRequest(url, writer, reader, downloadListener, (DownloadRequestInitiator)null);
    }

    public static <R> DownloadRequest<R> createCommonXmlRequest(String url,
            XmlNodeWriter writer,
            XmlNodeReader<R> reader,
            DownloadListener<R> downloadListener,
            String username,
            String password) {
        // Credentials are wrapped unconditionally, so an initiator object is created even when
        // both strings are null.
        return createCommonXmlRequest(url, writer, reader, downloadListener, new AuthDownloadRequestInitiator(username, password));
    }

    public static <R> DownloadRequest<R> createCommonXmlRequest(String url,
            XmlNodeWriter writer,
            XmlNodeReader<R> reader,
            DownloadListener<R> downloadListener,
            DownloadRequestInitiator requestInitiator) {
        DownloadResponseHandler<R> wrappedResponseHandler = new XmlNodeResponseHandler<R>(reader);
        // Both reader kinds meet here once they have been adapted into a DownloadResponseHandler.
        return createCommonXmlRequest(url, writer, wrappedResponseHandler, downloadListener, requestInitiator);
    }

    public static <R> DownloadRequest<R> createCommonXmlRequest(String url,
            XmlNodeWriter writer,
            DownloadResponseXmlReader<R> reader,
            DownloadListener<R> downloadListener) {
        // The bare null resolves to the DownloadResponseXmlReader overload with an initiator
        // parameter, so no initiator is set.
        return createCommonXmlRequest(url, writer, reader, downloadListener, null);
    }

    public static <R> DownloadRequest<R> createCommonXmlRequest(String url,
            XmlNodeWriter writer,
            DownloadResponseXmlReader<R> reader,
            DownloadListener<R> downloadListener,
            String username,
            String password) {
        return createCommonXmlRequest(url, writer, reader, downloadListener,
                new AuthDownloadRequestInitiator(username, password));
    }


    /**
     * Only the request body is XML here; the response goes to the reader as a raw stream and is
     * not parsed.
     */
    public static <R> DownloadRequest<R> createCommonXmlRequestInputResponse(String url,
            XmlNodeWriter writer,
            DownloadResponseInputStreamReader<R> reader,
            DownloadListener<R> downloadListener,
            String username,
            String password) {
        return createCommonXmlRequest(url, writer,
                new InputStreamResponseHandler<R>(reader),
                downloadListener,
                new AuthDownloadRequestInitiator(username, password));
    }

    /**
     * The caller's response handler is used as is, so this overload allows any response type with
     * an XML request body.
     */
    public static <R> DownloadRequest<R> createCommonXmlRequest(String url,
            XmlNodeWriter writer,
            DownloadResponseHandler<R> responseHandler,
            DownloadListener<R> downloadListener,
            String username,
            String password) {
        return createCommonXmlRequest(url, writer, responseHandler, downloadListener,
                new AuthDownloadRequestInitiator(username, password));
    }

    public static <R> DownloadRequest<R> createCommonXmlRequest(String url,
            XmlNodeWriter writer,
            DownloadResponseXmlReader<R> reader,
            DownloadListener<R> downloadListener,
            DownloadRequestInitiator requestInitiator) {
        DownloadResponseHandler<R> wrappedResponseHandler = new XmlResponseHandler<R>(reader);
        return createCommonXmlRequest(url, writer, wrappedResponseHandler, downloadListener, requestInitiator);
    }


    /**
     * Every public overload ends here; the request side and the response side are built
     * independently and then combined by DownloadHelper.
     */
    private static <R> DownloadRequest<R> createCommonXmlRequest(String url,
            XmlNodeWriter writer,
            DownloadResponseHandler<R> responseHandler,
            DownloadListener<R> downloadListener,
            DownloadRequestInitiator requestInitiator) {
        DownloadRequestHandler requestHandler = createXmlRequestRequest(url, writer, requestInitiator);
        DownloadRequest<R> result = DownloadHelper.createCommonRequest(requestHandler, responseHandler, downloadListener);
        return result;
    }

    private static DownloadRequestHandler createXmlRequestRequest(String url,
            XmlNodeWriter writer,
            DownloadRequestInitiator requestInitiator) {
        DownloadRequestHandlerBase requestHandler;
        // With no body to write, the request is a plain GET to the URL.
        if (writer == null) {
            requestHandler = new GetDownloadRequestHandler(url);
        } else {
            // The node writer is adapted into a DownloadRequestWriter that serialises the XML
            // body.
            DownloadRequestWriter requestWriter = new XmlRequestWriter(writer);
            requestHandler = new DownloadRequestWriterHandler(url, requestWriter, true);
        }
        // A null initiator is skipped rather than set, leaving whatever the handler base uses by
        // default.
        if (requestInitiator != null) {
            requestHandler.setRequestInitiator(requestInitiator);
        }
        return requestHandler;
    }
}
