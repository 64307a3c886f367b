package com.welderel.utils.http;

import com.welderel.utils.http2.HeaderTarget;
import com.welderel.utils.http2.RequestConfigurer;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * This rule allows to extend the request with timeout values.
 */
public class TimeoutRule implements RequestConfigurer {

    private int connectTimeout;
    private int soTimeout;

    /**
     * This initializes the timeout values as 'undefined' or 'will use defaults'.
     */
    public TimeoutRule() {
        this(-1, -1);
     }

    /**
     * @param connectTimeout the timeout for establishing a connect (in msec). If this value is undefined, then this value is not used for
     *            connections.
     * @param soTimeout timeout to use for the read operations (in msec). If this value is undefined, then this value is not used for connections.
     */
    public TimeoutRule(int connectTimeout, int soTimeout) {
        this.connectTimeout = connectTimeout;
        this.soTimeout = soTimeout;
    }

    /**
     * The timeout for establishing a connect (in msec).
     */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * timeout to use for the read operations (in msec).
     */
    public int getSoTimeout() {
        return soTimeout;
    }

    /**
     * Timeouts are not headers, so this rule adds nothing to the target.
     */
    @Override
    public void applyHeaders(HeaderTarget _target) {
    	// nothing to do here.
    }
    
    @Override
    public void applyToRequest(HttpRequestBase _r) {
        HttpParams params = _r.getParams();
        // Parameters are created and attached when the request has none, so the timeouts below are
        // not lost.
        if (params == null) {
            params = new BasicHttpParams();
            _r.setParams(params);
        }
        final int connTimeout = getConnectTimeout();
        final int soTimeout = getSoTimeout();
        // A negative value leaves the existing setting in place; 0 is passed through, which
        // HttpClient treats as no timeout at all.
        if (connTimeout >= 0) {
            HttpConnectionParams.setConnectionTimeout(params, connTimeout);
        }
        if (soTimeout >= 0) {
            HttpConnectionParams.setSoTimeout(params, soTimeout);
        }
    }
}
