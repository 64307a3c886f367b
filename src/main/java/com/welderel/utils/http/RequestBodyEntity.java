/*
 * Request whose entity is always null, so it carries no body; both constructors defer entirely to
 * BaseRequest.
 */
package com.welderel.utils.http;

import com.welderel.utils.http2.RequestConfigurer;

import org.apache.http.entity.AbstractHttpEntity;

public class RequestBodyEntity extends BaseRequest {

	public RequestBodyEntity(String uri) {
		super(uri);
	}

	public RequestBodyEntity(String uri, RequestConfigurer _requestConfig) {
		super(uri, _requestConfig);
	}

	@Override
	public AbstractHttpEntity getEntity() {
		return null;
	}

}
