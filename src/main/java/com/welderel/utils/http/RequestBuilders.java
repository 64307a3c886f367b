/*
 * Static helpers that turn a body request and a response parser into a RequestConfig. Every
 * builder ends in createRequest, which wraps the request in RequestSpecWrapper so gzip and default
 * headers are applied before the request's own configuration, and wraps the parser in
 * GzipResponseHandler. The other builders differ only in the base request: signed billing or form
 * requests, a RequestBodyEntity for the URL, a JSON body with Basic credentials from AppSettings,
 * or a RequestBodyEntity carrying an IfModifiedSinceRule.
 */
package com.welderel.utils.http;

import android.content.Context;

import com.google.gson.Gson;
import com.welderel.AppContext;
import com.welderel.AppSettings;
import com.welderel.billing.SignedHttpRequest;
import com.welderel.utils.http2.HttpBodyRequest;
import com.welderel.utils.http2.RequestConfig;
import com.welderel.utils.http2.RequestConfigurer;
import com.welderel.utils.http2.ResponseParser;
import com.welderel.utils.http2.ResultListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

public final class RequestBuilders {

	public static <R> RequestConfig<R> createRequest(HttpBodyRequest baseRequest, ResponseParser<R> responseParser) {
		// Header order: the wrapper's gzip configurer runs first, then the base request's
		// configurer.
		HttpBodyRequest request = new RequestSpecWrapper(baseRequest);
		
		GzipResponseHandler<R> handler = new GzipResponseHandler<R>(responseParser);
		
		return new RequestConfig<R>(request, handler);

	}

	public static <R> RequestConfig<R> createBillingRequest(String url, Context serviceContext, ResponseParser<R> uiResponseHandler,
			ResultListener<R> resultListener, RequestConfigurer requestHandler, String formKey) {
		// base request
		// - - - - - - - - - - - -
		SignedHttpRequest request = new SignedHttpRequest(serviceContext, url, formKey);
		request.setHandler(requestHandler);

		// set up request
		// - - - - - - - - - -
		return RequestBuilders.createRequest(request, uiResponseHandler);
	}

	public static <R> RequestConfig<R> createGetRequest(String url, ResponseParser<R> uiResponseHandler) {
		return createRequest(new RequestBodyEntity(url), uiResponseHandler);
	}

	public static <T, R> RequestConfig<R> createJsonRequest(String url, T request, ResponseParser<R> uiResponseHandler, RequestConfigurer requestHandler) throws UnsupportedEncodingException {
		Gson gson = new Gson();
		// Gson serializes the object's fields; a null object becomes the text "null".
		String jsonStr = gson.toJson(request);
		JsonRequest baseRequest = new JsonRequest(url, jsonStr);

		Context context = AppContext.getContext();
		AppSettings settings = AppSettings.getInstance(context);
		// Credentials are read from AppSettings on each call; if either is null,
		// BasicAuthConfigurer adds neither the credentials header nor the default headers.
		baseRequest.setHandler(new BasicAuthConfigurer(settings.getAuthIdentifier(), settings.getPassword()));

		return createRequest(baseRequest, uiResponseHandler);
	}

	public static <R> RequestConfig<R> createFormRequest(String url, ArrayList<NameValuePair> posts, Context serviceContext, ResponseParser<R> responseParser,
			ResultListener<R> uiResponseHandler, RequestConfigurer requestHandler, String formKey) throws UnsupportedEncodingException {
		// base request
		// - - - - - - - - - - - -
		SignedHttpRequest request = new SignedHttpRequest(serviceContext, url, formKey);
		UrlEncodedFormEntity entity;
		try {
			// Encodes the pairs as application/x-www-form-urlencoded in UTF-8, e.g. name "a b" is
			// sent as name=a+b.
			entity = new UrlEncodedFormEntity(posts, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e); // UTF-8 is always supported
		}
		request.setEntity(entity);
		request.setHandler(requestHandler);
		
		// set up request
		return RequestBuilders.createRequest(request, responseParser);
	}

	public static <R> RequestConfig<R> createDateRequest(String url, Date lastSync, ResponseParser<R> gzipResponse) {
		// The IfModifiedSinceRule is built from lastSync and handed to the RequestBodyEntity
		// together with the URL.
		return createRequest(new RequestBodyEntity(url, new IfModifiedSinceRule(lastSync)), gzipResponse);
	}
}
