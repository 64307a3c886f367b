/*
 * Shared base for request/response parsers: it holds one request and the response class,
 * serializes the request with a plain Gson, and parses response text with the Gson from
 * getMainParserInstance. Subclasses change only getMainParserInstance to add adapters or date
 * formats. Call parseResponse before getResponse; until then the response is null.
 */
package com.welderel.utils.json.parser;

import com.google.gson.Gson;
import com.welderel.utils.DebugLog;
import com.welderel.utils.json.networkobj.BaseJsonResponse;

public class GenericJsonParser<T, R extends BaseJsonResponse>  implements JsonParser<T, R>
{
	private R response;
	private T request;
	
	private Class<R> responseType;
	
	public GenericJsonParser(T request, Class<R> responseType)
	{
		this.request = request;
		this.responseType = responseType;
	}
	
	/**
	 * Hook for subclasses; the default is a plain Gson with no custom adapters.
	 */
	protected Gson getMainParserInstance()
	{
		return (new Gson());
	}
	
	@Override
	public T getRequest() {
		return request;
	}

	@Override
	public R getResponse() {
		return response;
	}
	/**
	 * On any parse failure the exception is logged and swallowed, and response keeps its previous
	 * value (null if nothing was parsed before), so callers must check for null.
	 */
	@Override
	public void parseResponse(String jsonString) {

		try{ 
			response = getMainParserInstance().fromJson(jsonString, responseType);
		} catch (Exception e) {
			DebugLog.logWarningThrowable("GenericJsonParser", e);
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when there is no request, and "" if serialization throws. A successful call
	 * returns the JSON text, e.g. "{}" for a request with all fields null.
	 */
	@Override
	public String requestToJson() {
		if (request == null) return null;

		String json = "";
		try{
			Gson gson = new Gson();
			json = gson.toJson(request);
		}  catch (Exception e) {
			DebugLog.logWarningThrowable("GenericJsonParser", e);
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void setRequest(T request) {
		this.request = request;
	}
	
}
