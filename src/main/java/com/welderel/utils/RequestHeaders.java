/*
 * Builds the HTTP headers and query strings the app attaches to requests for its server. Small
 * factory methods turn the device's 12/24-hour setting, the server locale, the agent name from
 * AppSettings and the variant id into header names and values. The addDefaultHeaders and
 * addLocaleHeaders overloads apply them to an Apache HttpRequest, a HeaderTarget or a plain string
 * map, and never overwrite a header that is already present. The URL builders start from the
 * configured base URL and append a lang parameter. A small parser extracts the first element of a
 * header value.
 */
package com.welderel.utils;

import android.content.Context;
import android.text.format.DateFormat;

import com.galletix.utils.AppConstants;
import com.galletix.utils.Base64;
import com.galletix.utils.LocaleUtils;
import com.galletix.utils.UrlEncoder;
import com.welderel.AppSettings;
import com.welderel.utils.http2.HeaderTarget;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpRequest;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHeaderValueParser;
import org.apache.http.message.ParserCursor;
import org.apache.http.util.CharArrayBuffer;

@SuppressWarnings({"WeakerAccess"})
public class RequestHeaders
{
	// Wire value for the time-format header: true gives "24" and false gives "12".
	public static String timeFormatValue(boolean is24) { return is24 ? "24" : "12"; }

	public static boolean is24HourFormat(Context context) { return DateFormat.is24HourFormat(context); }

	public static String deviceTimeFormat(Context context) { return timeFormatValue(is24HourFormat(context)); }

	public static Header deviceTimeFormatHeader(Context context) { return timeFormatHeader(is24HourFormat(context)); }

	public static Header timeFormatHeader(boolean is24Format) { return new BasicHeader("Wm-Device-Time-Format", timeFormatValue(is24Format)); }

	public static String localeString(Context context) { return LocaleUtils.getServerLocaleOrDefault(context); }

	public static Header localeHeader(Context context) { return new BasicHeader("wml-locale", localeString(context)); }

	public static Header agentNameHeader(String name) { return new BasicHeader("wml-agent-name", name); }

	public static Header variantIdHeader(String variantId) { return new BasicHeader("VARIANT_ID", variantId); }

	public static String variantId(Context context) { return AppConstants.getVariantId(context); }

	public static String agentName(Context context) { return AppSettings.getInstance(context).getAgentName(); }

	// Joins user and password with a colon, Base64-encodes the platform-default bytes and prefixes
	// Basic. For example, user a and password b give "Basic YTpi". The header is named Auth, and a
	// null part becomes the text null.
	public static Header authHeader(String user, String password)
	{
		String source = user + ":" + password;
		byte[] bytes = source.getBytes();
		String encoded = Base64.encodeBytes(bytes);
		String authValue = "Basic " + encoded;
		return new BasicHeader("Auth", authValue);
	}

	// Adds only headers the request lacks, so values the caller set win. Time format and agent
	// name need a context, while VARIANT_ID is attempted even when context is null.
	public static void addDefaultHeaders(Context context, HttpRequest request)
	{
		if (request == null)
			return;

		if (context != null)
		{
			if (!request.containsHeader("Wm-Device-Time-Format"))
			{
				Header header = deviceTimeFormatHeader(context);
				request.setHeader(header);
			}

			if (!request.containsHeader("wml-agent-name"))
			{
				Header header = agentNameHeader(agentName(context));
				request.setHeader(header);
			}
		}

		if (!request.containsHeader("VARIANT_ID"))
		{
			Header header = variantIdHeader(variantId(context));
			request.setHeader(header);
		}
	}

    // Same rules as the HttpRequest overload, applied to a HeaderTarget.
    public static void addDefaultHeaders(Context context, HeaderTarget request)
    {
        if (request == null)
            return;

        if (context != null)
        {
            if (!request.containsHeader("Wm-Device-Time-Format"))
            {
                Header header = deviceTimeFormatHeader(context);
                request.setHeader(header);
            }

            if (!request.containsHeader("wml-agent-name"))
            {
                Header header = agentNameHeader(agentName(context));
                request.setHeader(header);
            }
        }

        if (!request.containsHeader("VARIANT_ID"))
        {
            Header header = variantIdHeader(variantId(context));
            request.setHeader(header);
        }
    }

    // Same rules for a plain map, storing string values, with the time format as "24" or "12".
    public static void addDefaultHeaders(Context context, Map<String, String> request)
    {
        if (request == null)
            return;

        if (context != null)
        {
            if (!request.containsKey("Wm-Device-Time-Format"))
            {
                request.put("Wm-Device-Time-Format", deviceTimeFormat(context));
            }

            if (!request.containsKey("wml-agent-name"))
            {
                request.put("wml-agent-name", agentName(context));
            }
        }

        if (!request.containsKey("VARIANT_ID"))
        {
            request.put("VARIANT_ID", variantId(context));
        }
    }

    // Does nothing for a null request or for a host that AppConstants does not report as
    // supported, so locale and agent headers are added only for supported hosts. Headers that are
    // already present are kept.
    public static void addLocaleHeaders(Context context, HttpRequest request, String host)
	{
		if (request == null || !isSupportedHost(host))
			return;

		if (context != null)
		{
			if (!request.containsHeader("wml-locale"))
			{
				Header header = localeHeader(context);
				request.setHeader(header);
			}

			if (!request.containsHeader("wml-agent-name"))
			{
				Header header = agentNameHeader(agentName(context));
				request.setHeader(header);
			}
		}

		if (!request.containsHeader("VARIANT_ID"))
		{
			Header header = variantIdHeader(variantId(context));
			request.setHeader(header);
		}
	}

    // Map form of the host-gated locale overload, storing raw string values.
    public static void addLocaleHeaders(Context context, Map<String, String> request, String host)
    {
        if (request == null || !isSupportedHost(host))
            return;

        if (context != null)
        {
            if (!request.containsKey("wml-locale"))
            {
                request.put("wml-locale", localeString(context));
            }

            if (!request.containsKey("wml-agent-name"))
            {
                request.put("wml-agent-name", agentName(context));
            }
        }

        if (!request.containsKey("VARIANT_ID"))
        {
            request.put("VARIANT_ID", variantId(context));
        }
    }

    public static void addLocaleHeaders(final Context context, HttpRequest request, URI uri)
	{
		// A null URI yields a null host, which then goes through the supported-host check.
		String host = (uri == null) ? null : uri.getHost();
		addLocaleHeaders(context, request, host);
	}

    public static void addLocaleHeaders(final Context context, HttpUriRequest request)
    {
        // Takes the host from the request's own URI. A null request passes through, and the callee
        // returns before any host check.
        URI uri = request == null ? null : request.getURI();
        addLocaleHeaders(context, request, uri);
    }

    protected static HeaderElement parseHeaderElement(final String headerString, final HeaderElement defaultElement)
    {
        // Parses the whole string with HttpCore's default value parser, which splits
        // comma-separated elements. For example, "text/html; charset=UTF-8" yields one element
        // named text/html with a charset parameter.
        int headerStringLength = headerString.length();
        CharArrayBuffer chBuffer = new CharArrayBuffer(headerStringLength);
        chBuffer.append(headerString);

        ParserCursor parserCursor = new ParserCursor(0, headerStringLength);
        HeaderElement[] elements = BasicHeaderValueParser.DEFAULT.parseElements(chBuffer, parserCursor);
        // Only the first element is returned, and an empty parse falls back to defaultElement.
        return (elements.length > 0) ? elements[0] : defaultElement;
    }

    public static HeaderElement parseHeader(String header)
    {
        HeaderElement headerElement = null;

        // Returns null for null input, and also when parsing throws, after a debug log.
        try
        {
            if (header != null)
            {
                headerElement = parseHeaderElement(header, null);
            }
        }
        catch (Exception e)
        {
            if (DebugLog.isDebugEnabled())
            {
                DebugLog.logDebug("com.galletix", "Failed to parse content type: " + e.getMessage());
            }
        }

        return headerElement;
    }

    public static String parseHeaderName(String header)
    {
        HeaderElement element = parseHeader(header);
        // For example, "text/html; charset=UTF-8" gives "text/html". The result is null when the
        // header is null or cannot be parsed.
        return element == null ? null : element.getName();
    }

    private static boolean isSupportedHost(String host) { return AppConstants.getInstance().isSupportedHost(host); }

    public static StringBuilder appendLangTo(Context context, StringBuilder builder)
    {
        // A null builder is replaced by a fresh one, so the caller gets a builder back.
        return appendLang(context, builder == null ? new StringBuilder() : builder);
    }

    public static HashMap<String, String> buildLocaleHeaderMap(final Context context, String host)
    {
        // Capacity 2 is only an initial size. The map can hold up to three entries, or none for an
        // unsupported host.
        HashMap<String, String> headers = new HashMap<String, String>(2);
        addLocaleHeaders(context, headers, host);
        return headers;
    }

    private static StringBuilder baseUrlBuilder(Context context, String path)
    {
        // The base URL comes from the AppConstants singleton, and path is appended as given.
        String serverAddress = AppConstants.getInstance().getBaseUrl();
        return new StringBuilder(serverAddress).append(path);
    }

    public static StringBuilder buildUrl(Context context, String path)
    {
        final StringBuilder builder = baseUrlBuilder(context, path);

        // Picks the query separator: no ? yet appends ?, a query ending in ? or & gets nothing,
        // and any other query gets &. For example, path /a becomes /a?lang=…, and /a?x=1 becomes
        // /a?x=1&lang=….
        if (builder.lastIndexOf("?") < 0)
        {
            builder.append('?');
        }
        else if (builder.charAt(builder.length() - 1) != '?' && builder.charAt(builder.length() - 1) != '&')
        {
            builder.append('&');
        }

        appendLang(context, builder);

        return builder;
    }

    public static StringBuilder buildTripUrl(Context context, String path, String tripId)
    {
        final StringBuilder builder = buildUrl(context, path);
        // The trip id follows lang with its own & and is URL-encoded.
        builder.append('&').append("tripId").append('=').append(UrlEncoder.encode(tripId));
        return builder;
    }

    private static StringBuilder appendLang(Context context, StringBuilder builder)
    {
        // The value is the server locale or its default, URL-encoded, and no separator is added
        // before lang=.
        return builder.append("lang=").append(UrlEncoder.encode(LocaleUtils.getServerLocaleOrDefault(context)));
    }
}
