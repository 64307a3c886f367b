/*
 * Holds a payload and turns it into a JSON string with Gson, ignoring the stream argument; a null
 * payload gives null.
 */
package com.welderel.utils.http.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.OutputStream;

public class JsonBody<P> implements JsonSerializer {
	
	private P payload;
	protected final Gson gson;
	
	public JsonBody() {
		this(null);
	}
	
	public JsonBody(Gson gson) {
		this.gson = gson;
	}
	
	public P getPayload() {
		return payload;
	}
	
	@Override
	public String serialize(OutputStream out) {
		
		P payload = getPayload();
		
		return payload == null ? null : getGson().toJson(payload);
	}
	
	public void setPayload(P payload) {
		this.payload = payload;
	}
	
	protected Gson getGson() {
		// Without an injected Gson, a new one with HTML escaping disabled is built on every call,
		// so characters such as < and = stay literal in the output.
		return gson == null ? new GsonBuilder().disableHtmlEscaping().create() : gson;
	}
}
