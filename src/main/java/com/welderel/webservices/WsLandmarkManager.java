/*
 * A WsBaseManager whose hook writes nothing, so its request body is only the header.
 */
package com.welderel.webservices;

import java.io.DataOutputStream;
import java.io.IOException;

public class WsLandmarkManager extends WsBaseManager {

	public WsLandmarkManager(WsLinstener listener, String url) {
		super(listener, url);
	}
	
	@Override
	protected void onBytesRequestBuild(DataOutputStream data) throws IOException {
		
	}
}
