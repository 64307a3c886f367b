/*
 * Contract pairing a request object with a response type: serialize the request, parse response
 * text, read both back.
 */
package com.welderel.utils.json.parser;

import com.welderel.utils.json.networkobj.BaseJsonResponse;

public interface JsonParser<T, R extends BaseJsonResponse> {
	public T getRequest();
	public R getResponse();
	public void setRequest(T t);
	public void parseResponse(String jsonString);
	public String requestToJson();
}
