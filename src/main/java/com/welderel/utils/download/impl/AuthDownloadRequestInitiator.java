/*
 * Builds an HTTP basic-authentication header from a username and password and adds it to the
 * request properties whenever the handler initialises them. The credentials are held from
 * construction. Each call to initExtraRequestProperties encodes them again. If either credential
 * is null, no header is added.
 */
package com.welderel.utils.download.impl;

import com.galletix.utils.Base64;
import com.welderel.utils.download.DownloadRequestInitiator;
import com.welderel.utils.download.RequestPropertySet;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Implements {@link DownloadRequestInitiator} to add authentication (basic)
 */
public class AuthDownloadRequestInitiator implements DownloadRequestInitiator {

	/**
	 * The header carries "Basic " followed by the Base64 text of the joined credentials.
	 */
	private static final String AUTHORIZATION_HEADR_NAME = "Auth";

	private final String username;
	private final String password;

	public AuthDownloadRequestInitiator(String username, String password) {
		this.username = username;
		this.password = password;
	}

	@Override
	public void initExtraRequestProperties(RequestPropertySet requestProperties) throws IOException {
		checkAddBasicAuthHeader(username, password, requestProperties);
	}

	/**
	 * @param username the user name
	 * @param password the user password
	 * @return a basic authentication header
	 */
	private static Header createBasicAuthHeader(String username, String password) {
		// The credentials are joined with a colon before encoding, so user "a" and password "b"
		// encode the bytes of "a:b", taken with the platform default charset.
		String basicAuth = "Basic " + Base64.encodeBytes((username + ":" + password).getBytes());
		return new BasicHeader(AUTHORIZATION_HEADR_NAME, basicAuth);
	}

	private static Header checkCreateBasicAuthHeader(String username, String password) {
		Header authHeader;
		// Both values must be non-null. A null in either gives no header, so the request goes out
		// without credentials rather than with the text "null".
		if (username != null && password != null) {
			authHeader = createBasicAuthHeader(username, password);
		} else {
			authHeader = null;
		}
		return authHeader;
	}

	private static void checkAddBasicAuthHeader(String username, String password, RequestPropertySet requestProperties) throws IOException {
		Header authHeader = checkCreateBasicAuthHeader(username, password);
		if (authHeader != null) {
			requestProperties.addHeader(authHeader);
		}
	}
}
