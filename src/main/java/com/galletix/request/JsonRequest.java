/*
 * Builds a JSON HTTP request for a payload of type P and parses the reply into R with Gson.
 * execute calls prepareRequest, which refreshes settings before building so basic-auth credentials
 * are current. It then pairs the built request with a parser and accepts a not-modified reply when
 * cacheResult is true. buildRequest picks the request kind by whether a body is set, then adds
 * Accept, optional Content-Type, cookie, basic auth, range and subclass headers through one
 * CompositeRequestConfigurer.
 */
package com.galletix.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welderel.SettingsManager;
import com.welderel.utils.http2.ContentWriter;
import com.welderel.utils.http2.HttpBodyRequest;
import com.welderel.utils.http2.RequestConfig;
import com.welderel.utils.http2.ResponseParser;
import com.welderel.utils.http.BasicAuthConfigurer;
import com.welderel.utils.http.CompositeRequestConfigurer;
import com.welderel.utils.http.GzipBodyWriter;
import com.welderel.utils.http.HeaderRule;
import com.welderel.utils.http.InputStreamResponseHandler;
import com.welderel.utils.http.ProducerRequest;
import com.welderel.utils.http.RequestBodyEntity;
import com.welderel.utils.http.RequestBuilders;
import com.welderel.utils.http.TimeoutRule;
import com.welderel.utils.http.json.JsonBody;
import com.welderel.utils.http.json.JsonRequestBody;
import com.welderel.utils.http.json.JsonResponseHandler;
import com.welderel.utils.http.json.JsonSerializer;

public class JsonRequest<P, R> extends BaseRequest<R> {

    /**
     * Target type for Gson. When it is null, createResponseParser passes a null reader on, so no
     * JSON is parsed.
     */
    private final Class<R> responseClass;

    private boolean basicAuth = false;
    private boolean chunked = false;
    private boolean gzipRequest = false;
    private P body;
    private String cookie;
    private boolean cacheResult = true;
    private boolean retryOnFailure = true;
    /**
     * A value of -1 in both range fields means no range header handler is added; see addHeaders.
     */
    private int rangeStart = -1;
    private int rangeEnd = -1;

    private String url;

    public JsonRequest(Class<R> responseClass, Context context, boolean useIdentity) {
        super(context, useIdentity);
        this.responseClass = responseClass;
    }

    /**
     * Override point that wraps the body in a JsonBody; createBodyContent calls it with the same
     * body and content type pair.
     */
    protected JsonSerializer createBodyEntity(P body){
        JsonBody<P> bodyEntity = new JsonBody<P>();
        bodyEntity.setPayload(body);
        return bodyEntity;
    }

    protected JsonRequestBody createBodyContent(P body, String contentType) {
        return new JsonRequestBody(createBodyEntity(body), contentType);
    }

    /**
     * With a body, the JSON is streamed by a ProducerRequest, gzip-wrapped when gzipRequest is set
     * and chunked as isChunked says, and only Accept is added. Without a body, a RequestBodyEntity
     * gets both Content-Type and Accept. The common headers and the subclass hook are added after
     * these.
     */
    private HttpBodyRequest buildRequest(){
        CompositeRequestConfigurer headers = new CompositeRequestConfigurer();
        HeaderRule acceptHeader = new HeaderRule("Accept", "application/json", 2);
        com.welderel.utils.http.BaseRequest retval;
        P body = this.body;
        if (body != null) {
            JsonRequestBody jsonBody = createBodyContent(body, "application/json");
            ContentWriter writer = isGzipRequest() ? new GzipBodyWriter(jsonBody, "application/x-gzip") : jsonBody;
            retval = new ProducerRequest(getUrl(), writer, isChunked());
            headers.addHandler(acceptHeader);
        }
        else {
            retval = new RequestBodyEntity(getUrl());
            headers.addHandler(new HeaderRule("Content-Type", "application/json", 2));
            headers.addHandler(acceptHeader);
        }
        addHeaders(headers);
        addExtraHeaders(headers);
        retval.setHandler(headers);
        return retval;
    }

    private void addHeaders(CompositeRequestConfigurer headers) {
        String cookie = getCookie();
        if (cookie != null)
            headers.addHandler(new HeaderRule("Cookie", cookie, 0));
        // Credentials are the session id and user id set by refreshSettings, so they stay null
        // unless the request was built with useIdentity true or the setters were called.
        if (isBasicAuth()) {
            headers.addHandler(new BasicAuthConfigurer(getSessionId(), getUserId()));
        }
        // A TimeoutRule is added when either bound is zero or more: start 0 with end -1 adds one,
        // while both at -1, the default, adds none.
        int from = getRangeStart(), to = getRangeEnd();
        if (from >= 0 || to >= 0) {
            headers.addHandler(new TimeoutRule(from, to));
        }
    }

    /**
     * Empty hook for subclasses; it runs after the standard headers on the same configurer.
     */
    protected void addExtraHeaders(CompositeRequestConfigurer headers) {
    }

    public void setBasicAuth(boolean basicAuth) {
        this.basicAuth = basicAuth;
    }

    public void setBody(P body) {
        this.body = body;
    }

    public void setGzipRequest(boolean gzipRequest) {
        this.gzipRequest = gzipRequest;
    }

    @Override
    protected void applySettings(SettingsManager settings) {
        super.applySettings(settings);
    }

    public final void setCacheResult(boolean cacheResult) {
        this.cacheResult = cacheResult;
    }

    public boolean isBasicAuth() {
        return basicAuth;
    }

    public boolean isChunked() {
        return chunked;
    }

    public boolean isGzipRequest() {
        return gzipRequest;
    }

    public final boolean isCacheResult() {
        return cacheResult;
    }

    public final boolean isRetryOnFailure() {
        return retryOnFailure;
    }

    public P getBody() {
        return body;
    }

    public String getCookie() {
        return cookie;
    }

    public int getRangeStart() {
        return rangeStart;
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    protected String getUrl() {
        return url;
    }

    protected Gson createGson() {
        return createGsonBuilder().create();
    }

    protected GsonBuilder createGsonBuilder() {
        return new GsonBuilder().disableHtmlEscaping();
    }

    /**
     * Both content type check flags come from cacheResult and retryOnFailure, which both default
     * to true.
     */
    protected ResponseParser<R> createResponseParser() {
        final Class<R> responseClass = this.responseClass;
        JsonResponseHandler<R> reader;
        if (responseClass == null)
            reader = null;
        else {
            Gson gson = createGson();
            reader = new JsonResponseHandler<R>(gson, responseClass);
            reader.setContentTypeChecks(isCacheResult(), isRetryOnFailure());
        }
        return new InputStreamResponseHandler<R>(reader);
    }

    /**
     * final, so every build goes through refreshSettings first.
     */
    protected final HttpBodyRequest prepareRequest() {
        refreshSettings();
        return buildRequest();
    }

    public RequestConfig<R> execute() {
        HttpBodyRequest request = prepareRequest();
        ResponseParser<R> parser = createResponseParser();
        RequestConfig<R> retval = RequestBuilders.createRequest(request, parser);
        retval.setAcceptNotModified(isCacheResult());
        return retval;
    }
}
