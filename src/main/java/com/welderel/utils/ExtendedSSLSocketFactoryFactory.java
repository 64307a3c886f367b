package com.welderel.utils;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * The socket factory of the platform's default TLS context.
 */
final class ExtendedSSLSocketFactoryFactory {

	static SSLSocketFactory getSSLSocketFactory() throws GeneralSecurityException {
		return SSLContext.getDefault().getSocketFactory();
	}
}
