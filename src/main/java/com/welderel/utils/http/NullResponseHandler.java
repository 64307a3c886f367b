/*
 * Do-nothing implementation of the result listener, body request and response parser roles: every
 * callback ignores its arguments, parse yields null, and both the URL and the entity are null. It
 * holds no state, so one instance can serve any number of calls.
 */
package com.welderel.utils.http;

import com.welderel.utils.http2.ContentSource;
import com.welderel.utils.http2.HeaderTarget;
import com.welderel.utils.http2.HttpBodyRequest;
import com.welderel.utils.http2.ResponseInfo;
import com.welderel.utils.http2.ResponseParser;
import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.ResultListener;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.AbstractHttpEntity;

public final class NullResponseHandler<R> implements ResultListener<R>, HttpBodyRequest, ResponseParser<R> {

	@Override
	public R parse(ResultFuture<?> request, ResponseInfo contentSource, ContentSource resultWriter) {
		return null;
	}

	@Override
	public void onRequestStart(ResultFuture<?> request) {
	}

	@Override
	public void onSuccess(ResultFuture<?> request, R result) {
	}

	@Override
	public void onFailure(ResultFuture<?> request, Throwable exception, int message) {
	}

	@Override
	public void onFinish(ResultFuture<?> request) {
	}

	@Override
	public void applyHeaders(HeaderTarget headerTarget) {
	}

	@Override
	public void applyToRequest(HttpRequestBase request) {
	}

	@Override
	public String getUrl() {
		return null;
	}

	@Override
	public AbstractHttpEntity getEntity() {
		return null;
	}
}
