/*
 * Response that carries one boolean result in body. It can be built empty, with that flag, or from
 * a parsed header that is handed to the superclass.
 */
package com.welderel.json;

import com.welderel.utils.LoadedInRuntime;
import com.welderel.utils.json.networkobj.BaseJsonResponse;
import com.welderel.utils.json.parser.JsonResponseHeader;

public class ResendEmailResponse extends BaseJsonResponse implements LoadedInRuntime {

	/**
	 * Only the boolean constructor sets this flag; the no-argument and header constructors leave
	 * it false.
	 */
	public boolean body;

	public ResendEmailResponse() {
		super();
	}

	public ResendEmailResponse(boolean isFine) {
		super();
		this.body = isFine;
	}

	public ResendEmailResponse(JsonResponseHeader headerIn) {
		super(headerIn);
	}
}
