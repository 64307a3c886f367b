package com.welderel.utils.download.impl;

import com.welderel.utils.download.DownloadListener;
import com.welderel.utils.download.DownloadRequest;
import com.welderel.utils.download.DownloadRequestHandler;
import com.welderel.utils.download.DownloadResponseHandler;

import java.util.Date;

/**
 * Download related helper methods
 */
public final class DownloadHelper {

	/**
	 * Creates common download request/response handling, detailed as follows:
	 * <ul>
	 * <li>GetDownloadRequestHandler as an implementation of {@link DownloadRequestHandler}</li>
	 * <li>{@link GZipSupportResponseHandler} using wrappedResponseHandler</li>
	 * <li>{@link DownloadRequest} using handlers and downloadListener
	 * </ul>
	 * 
	 * @param <R> the expected response object type
	 * @param url source url to download
	 * @param wrappedResponseHandler internally wrapped for gzip support
	 * @param downloadListener download progress, failure and success notification with {@link DownloadListener} support.
	 * @return a download request
	 * @throw IllegalArgumentException in case of null url or null wrappedResponseHandler
	 * @see {@link DownloadRequestHandler}
	 * @see {@link DownloadResponseHandler}
	 */
	public static <R> DownloadRequest<R> createCommonRequest(String url, DownloadResponseHandler<R> wrappedResponseHandler, DownloadListener<R> downloadListener) {
		// wrap requestHandler
		GetDownloadRequestHandler requestHandler = new GetDownloadRequestHandler(url);
		// Plain GET with no initiator. A null url has already thrown IllegalArgumentException in
		// the GetDownloadRequestHandler constructor. The gzip request and response handling is
		// added by the overload that takes a handler.
		return createCommonRequest(requestHandler, wrappedResponseHandler, downloadListener);
	}

	/**
	 * Creates common download request/response handling, detailed as follows:
	 * <ul>
	 * <li>GetDownloadRequestHandler as an implementation of {@link DownloadRequestHandler} with a header indicated for updates since lastModified</li>
	 * <li>{@link GZipSupportResponseHandler} using wrappedResponseHandler</li>
	 * <li>{@link DownloadRequest} using handlers and downloadListener
	 * </ul>
	 * 
	 * @param <R> the expected response object type
	 * @param url source url to download
	 * @param lastModified the date from which updated data is needed
	 * @param wrappedResponseHandler internally wrapped for gzip support
	 * @param downloadListener download progress, failure and success notification with {@link DownloadListener} support.
	 * @return a download request
	 * @throw IllegalArgumentException in case of null url or null wrappedResponseHandler
	 * @see {@link DownloadRequestHandler}
	 * @see {@link DownloadResponseHandler}
	 */
	public static <R> DownloadRequest<R> createCommonRequest(String url,
															 Date lastModified,
															 DownloadResponseHandler<R> wrappedResponseHandler,
															 DownloadListener<R> downloadListener) {
		// wrap requestHandler
		GetDownloadRequestHandler requestHandler = new GetDownloadRequestHandler(url, new IfModifiedDownloadRequestInitiator(lastModified));
		// A null lastModified is allowed: the If-Modified-Since initiator then adds nothing,
		// giving an unconditional GET. With a date, the server may answer 304 with no body, so
		// wrappedResponseHandler must accept that status. FileDownload, for example, reports such
		// a response as not modified.
		return createCommonRequest(requestHandler, wrappedResponseHandler, downloadListener);
	}

	/**
	 * Creates common download request/response handling, detailed as follows:
	 * <ul>
	 * <li>GetDownloadRequestHandler as an implementation of {@link DownloadRequestHandler} with a basic authentication header</li>
	 * <li>{@link GZipSupportResponseHandler} using wrappedResponseHandler</li>
	 * <li>{@link DownloadRequest} using handlers and downloadListener
	 * </ul>
	 * 
	 * @param <R> the expected response object type
	 * @param url source url to download
	 * @param wrappedResponseHandler internally wrapped for gzip support
	 * @param downloadListener download progress, failure and success notification with {@link DownloadListener} support.
	 * @param username the user name for basic authentication
	 * @param password the user password for basic authentication
	 * @return a download request
	 * @throw IllegalArgumentException in case of null url or null wrappedResponseHandler
	 * @see {@link DownloadRequestHandler}
	 * @see {@link DownloadResponseHandler}
	 */
	public static <R> DownloadRequest<R> createCommonRequest(String url,
															 DownloadResponseHandler<R> wrappedResponseHandler,
															 DownloadListener<R> downloadListener,
															 String username,
															 String password) {
		// wrap requestHandler
		GetDownloadRequestHandler requestHandler = new GetDownloadRequestHandler(url);
		// This replaces any initiator set through the constructor; none was set here. If username
		// or password is null, no auth header is sent.
		requestHandler.setRequestInitiator(new AuthDownloadRequestInitiator(username, password));
		// The auth initiator runs after the default Accept-Encoding one, because
		// DefaultDownloadRequestHandler calls its own initiator before the wrapped handler's.
		return createCommonRequest(requestHandler, wrappedResponseHandler, downloadListener);
	}

	/**
	 * Creates common download request/response handling, detailed as follows:
	 * <ul>
	 * <li>{@link DefaultDownloadRequestHandler} wrapping wrappedRequestHandler</li>
	 * <li>{@link GZipSupportResponseHandler} using wrappedResponseHandler</li>
	 * <li>{@link DownloadRequest} using handlers and downloadListener
	 * </ul>
	 * 
	 * @param <R> the expected response object type
	 * @param wrappedRequestHandler internally wrapped for gzip support and other common functionality
	 * @param wrappedResponseHandler internally wrapped for gzip support
	 * @param downloadListener download progress, failure and success notification with {@link DownloadListener} support.
	 * @return a download request
	 * @throw IllegalArgumentException in case of null wrappedRequestHandler or null wrappedResponseHandler
	 * @see {@link DownloadRequestHandler}
	 * @see {@link DownloadResponseHandler}
	 */
	public static <R> DownloadRequest<R> createCommonRequest(DownloadRequestHandler wrappedRequestHandler,
															 DownloadResponseHandler<R> wrappedResponseHandler,
															 DownloadListener<R> downloadListener) {
		// wrap requestHandler
		DefaultDownloadRequestHandler requestHandler = new DefaultDownloadRequestHandler(wrappedRequestHandler);
		// A null wrappedResponseHandler throws IllegalArgumentException here. If it is already a
		// GZipSupportResponseHandler, the outer one does not wrap the stream, so the body is
		// decompressed only once.
		GZipSupportResponseHandler<R> responseHandler = new GZipSupportResponseHandler<R>(wrappedResponseHandler);

		// downloadListener is passed through unchecked by this method.
		DownloadRequest<R> result = new DownloadRequest<R>(requestHandler, responseHandler, downloadListener);
		return result;
	}

}
