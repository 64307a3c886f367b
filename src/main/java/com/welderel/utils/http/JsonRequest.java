/*
 * Request that sends a fixed entity, usually a JSON string wrapped as a UTF-8 StringEntity typed
 * application/json; it sets no configurer of its own.
 */
package com.welderel.utils.http;

import lombok.SneakyThrows;

import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.StringEntity;

public class JsonRequest extends BaseRequest {
	
	private final AbstractHttpEntity entity;

	public JsonRequest(String url, String jsonStr) {
		this(url, createStringEntity(jsonStr, "application/json", null));
	}

	public JsonRequest(String url, AbstractHttpEntity entity) {
		super(url);
		this.entity = entity;
	}

	@SneakyThrows
	private static AbstractHttpEntity createStringEntity(String content, String contentType, String contentEncoding) {
		StringEntity entity = new StringEntity(content, "UTF-8");
		if (contentEncoding != null) {
			entity.setContentEncoding(contentEncoding);
		}
		if (contentType != null) {
			entity.setContentType(contentType);
		}
		return entity;
	}
	
	@Override
	public AbstractHttpEntity getEntity() {
		return entity;
	}
}
