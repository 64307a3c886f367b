/*
 * Apache HttpClient SSL socket factory that hands socket creation to a javax.net.ssl delegate from
 * ExtendedSSLSocketFactoryFactory, falling back to the parent's behaviour when that delegate
 * cannot be obtained. The delegate is fetched once in the constructor and kept in a final field,
 * so every socket from one instance takes the same path. When the delegate builds a layered
 * socket, the hostname verifier is called here, and a rejected host closes the socket and surfaces
 * as an IOException.
 */
package com.welderel.utils;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public class ExtendedSSLSocketFactory extends SSLSocketFactory {
	protected static final String TAG = ExtendedSSLSocketFactory.class.getSimpleName();
	
	private final javax.net.ssl.SSLSocketFactory factory;
	
    public ExtendedSSLSocketFactory() throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException {
        super((KeyStore)null);

        javax.net.ssl.SSLSocketFactory factory;

        // Any exception from the lookup is swallowed and leaves factory null, so both createSocket
        // methods use the parent; the stack trace is logged only when debug logging is on.
        try {
            factory = ExtendedSSLSocketFactoryFactory.getSSLSocketFactory();
        } catch (Exception ex) {
            // assume a problem occured and we may go on with the default SSLSocketFactory
        	factory = null;

        	Wlg.w(TAG, "Failed to get SSL socket factory");
        	if (Wlg.isDebugEnabled()) {
        		Wlg.d(TAG, "Failed to get SSL socket factory", ex);
        	}
        }
        
        this.factory = factory;
    }
    
	/**
	 * Builds a new instance on each call rather than sharing one.
	 */
	public static SocketFactory getDefault() throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException {
        return new ExtendedSSLSocketFactory();
    }
    
	/**
	 * @see org.apache.http.conn.ssl.SSLSocketFactory#createSocket()
	 */
	@Override 
    public Socket createSocket() throws IOException {
		// Both paths cast to SSLSocket, so a delegate that returns another socket type fails with
		// ClassCastException.
		return (this.factory == null) ? (SSLSocket)super.createSocket() : (SSLSocket)this.factory.createSocket();
    }
	
	@Override
	public Socket createSocket(final Socket socket, final String host, final int port, final boolean autoClose) throws IOException {
		final SSLSocket sslSocket;
        final javax.net.ssl.SSLSocketFactory factory = this.factory;
        
        if (factory == null) {
        	sslSocket = (SSLSocket)super.createSocket(socket, host, port, autoClose);
        } else {
			sslSocket = (SSLSocket)factory.createSocket(socket, host, port, autoClose);
			
			// Verification runs here only on the delegate path, since the parent's createSocket is
			// bypassed; a null verifier skips it.
			X509HostnameVerifier hostnameVerifier = getHostnameVerifier();
			if (hostnameVerifier != null) {
				try {
		            hostnameVerifier.verify(host, sslSocket);
		            // verify() didn't throw - hostname accepted
		        } catch (Exception ioEx) {
		        	try { 
		        		sslSocket.close(); 
		        	} catch (Exception e) { 
		        		// ignore 
		        	}

		        	// IOExceptions are rethrown unchanged; anything else, such as a runtime
		        	// exception from the verifier, becomes the cause of a new IOException so
		        	// callers see one checked type.
		        	if (ioEx instanceof IOException) {
		        		throw (IOException)ioEx;
		        	}
		            
		            IOException wrapperEx = new IOException("Unexpected exception");
		            wrapperEx.initCause(ioEx);
		            throw wrapperEx;
		        }
			}
        }
		
		return sslSocket;
	}


}
