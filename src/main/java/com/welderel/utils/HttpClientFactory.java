/*
 * Builds one pooled Apache HttpClient and exposes only its execute call. create registers a socket
 * factory per scheme, sizes the connection pool, installs the retry rule and the User-Agent, then
 * wraps the built client. execute passes each request and its context straight through, so the
 * context chosen for each call decides whether an already sent request may be retried.
 */
package com.welderel.utils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpCoreContext;

/**
 * One shared, thread-safe HTTP client sending the given User-Agent. A failed request is retried up
 * to 3 times while it was not yet sent, or also after sending when the context carries
 * REQUEST_SENT_RETRY_ENABLED.
 */
public final class HttpClientFactory {

	/**
	 * Callers put Boolean.TRUE under this context attribute to allow retrying a request whose
	 * bytes already went out; any other value, or none, leaves that off.
	 */
	public static final String REQUEST_SENT_RETRY_ENABLED = "com.welderel.current_app.utils.AndroidHttpClient.REQUEST_SENT_RETRY_ENABLED";

	private final HttpClient client;

	private HttpClientFactory(HttpClient client) {
		this.client = client;
	}

	public static HttpClientFactory create(String userAgent) {
		RegistryBuilder<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory());
		try {
			// When this throws, the registry keeps only the http scheme and creation still
			// succeeds.
			registry.register("https", SSLConnectionSocketFactory.getSocketFactory());
		} catch (Throwable t) {
			// without a working TLS provider only plain HTTP is served
			Wlg.w("HttpClientFactory", "no https support", t);
		}
		PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(registry.build());
		// At most 20 open connections in total and 10 to any one route, so two busy hosts can use
		// up the whole pool.
		manager.setMaxTotal(20);
		manager.setDefaultMaxPerRoute(10);
		HttpRequestRetryHandler retryHandler = new HttpRequestRetryHandler() {
			@Override
			public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
				// executionCount is 1 after the first failed attempt, so counts 1 to 3 allow a
				// retry and a request runs at most 4 times. For example, an IOException after the
				// request was sent, with no opt-in attribute, stops at once.
				return executionCount <= 3 && (!Boolean.TRUE.equals(context.getAttribute(HttpCoreContext.HTTP_REQ_SENT))
						|| Boolean.TRUE.equals(context.getAttribute(REQUEST_SENT_RETRY_ENABLED)));
			}
		};
		return new HttpClientFactory(HttpClientBuilder.create().setConnectionManager(manager)
				.setUserAgent(userAgent).setRetryHandler(retryHandler).build());
	}

	public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
		return client.execute(request, context);
	}
}
