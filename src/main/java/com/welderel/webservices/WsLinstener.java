/*
 * Callback pair that receives a WsResponse and can write request fields to a stream.
 */
package com.welderel.webservices;

import java.io.DataOutputStream;
import java.io.IOException;

public interface WsLinstener {

	void onResponse(final WsResponse response);

	void onBytesRequestBuild(final DataOutputStream dataStream) throws IOException;
}
