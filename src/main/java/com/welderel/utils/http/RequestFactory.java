/*
 * Builds XML-over-HTTP requests: buildBaseRequest picks the body writer from an int flags bitmask,
 * optionally gzips it, wraps it in a repeatable ProducerRequest and attaches a configurer, then
 * buildRequest hands the result to RequestBuilders.createRequest. The public methods differ in
 * whether the response goes through an XmlResponseParser, whether Basic credentials are used and
 * whether an explicit content type is given.
 */
package com.welderel.utils.http;

import com.welderel.utils.http2.ContentWriter;
import com.welderel.utils.http2.RequestConfig;
import com.welderel.utils.http2.RequestConfigurer;
import com.welderel.utils.http2.HttpBodyRequest;
import com.welderel.utils.http2.ResponseParser;
import com.welderel.utils.xml.XmlParser;
import com.welderel.utils.xml.XmlWritable;

public final class RequestFactory {

    private static <R> RequestConfig<R> buildRequest(String url, XmlWritable xml, ResponseParser<R> responseParser,
    		RequestConfigurer requestConfigurer, int flags, String contentType) {
		// set up base request
		// - - - - - - - - - - - -
		HttpBodyRequest baseRequest = buildBaseRequest(url, xml, requestConfigurer, flags, contentType);

		return RequestBuilders.createRequest(baseRequest, responseParser);
	}

	public static <R> RequestConfig<R> createBasicAuthRequest(String url, XmlWritable xml, ResponseParser<R> responseParser,
			String username, String password) {
		// Uses the caller's parser as is, with flags 0 so the body is neither gzipped nor written
		// by the alternative writer, and with no explicit content type.
		return buildRequest(url, xml, responseParser, new BasicAuthConfigurer(username, password), 0, null);
	}

	/**
	 * Creates an HttpRequest that writes the given body and
	 * applies the created gzip <code>Header</code> and creates an <code>XmlResponseParser</code>.
	 */
	public static <R> RequestConfig<R> createXmlRequest(String url, XmlWritable xml, XmlParser<R> xmlParser, RequestConfigurer requestConfigurer, int flags) {
		// A null content type lets the chosen writer pick its default, which for XmlRequestWriter
		// is application/octet-stream.
		return createXmlRequestWithContentType(url, xml, xmlParser, requestConfigurer, flags, null);
	}

	public static <R> RequestConfig<R> createXmlRequestWithContentType(String url, XmlWritable xml, XmlParser<R> xmlParser, RequestConfigurer requestConfigurer, int flags, String contentType) {
		return buildRequest(url, xml, new XmlResponseParser<R>(xmlParser), requestConfigurer, flags, contentType);
	}

    public static <R> RequestConfig<R> createXmlBasicAuthRequest(String url, XmlWritable xml, XmlParser<R> xmlParser, String username, String password, int flags) {
		return createXmlRequest(url, xml, xmlParser, new BasicAuthConfigurer(username, password), flags);
	}

	public static <R> RequestConfig<R> createXmlBasicAuthRequestWithContentType(String url, XmlWritable xml, XmlParser<R> xmlParser, String username, String password, int flags, String contentType) {
		return createXmlRequestWithContentType(url, xml, xmlParser, new BasicAuthConfigurer(username, password), flags, contentType);
	}

	private static HttpBodyRequest buildBaseRequest(String url, XmlWritable xml, RequestConfigurer requestConfigurer, int flags, String contentType) {
		BaseRequest baseRequest;
		// Without XML there is no body: flags and contentType are ignored and a RequestBodyEntity
		// for the URL is used.
		if (xml == null) {
			baseRequest = new RequestBodyEntity(url);
		} else {
			// content writer
			// - - - - - - -

			// flag 4 selects the alternative XML body writer
			boolean useRepeatable = (flags & 4) == 4;

			ContentWriter contentWriter;
			if (useRepeatable) {
				contentWriter = new XmlRequestBody(xml, contentType);
			} else {
				contentWriter = new XmlRequestWriter(xml, contentType);
			}

			// flag 1: "gzip" encoding, flag 2: "application/x-gzip" encoding
			if ((flags & 3) != 0) {
				// set gzip encoding
				// - - - - - - - - -
				String encoding = null;
				// Bit 1 wins when both are set, so flags 3 gives "gzip"; flags 6 gives
				// XmlRequestBody with "application/x-gzip", and flags 0 gives an uncompressed
				// XmlRequestWriter.
				if ((flags & 1) == 1) {
					encoding = "gzip";
				} else if ((flags & 2) == 2) {
					encoding = "application/x-gzip";
				}

				if (encoding != null) {
					contentWriter = new GzipBodyWriter(contentWriter, encoding);
				}
			}

			// create http request
			// - - - - - - - - - -
			baseRequest = new ProducerRequest(url, contentWriter, true);
		}

		// A null configurer leaves the base request with whatever handler it was constructed with.
		if (requestConfigurer != null) {
			baseRequest.setHandler(requestConfigurer);
		}
		return baseRequest;
	}
}
