/*
 * HTTP request that signs itself with two headers: Timestamp, a salted hash of the synced clock
 * time, and Checksum, a salted hash of the URL query string. It adds a Cookie header when a cookie
 * was given. On HTTPS only, it also adds basic authentication from the stored identifier and
 * password, plus the default request headers. The body is whatever entity setEntity last stored,
 * and it is null until then.
 */
package com.welderel.billing;

import android.content.Context;

import com.galletix.utils.Hashing;
import com.welderel.SettingsManager;
import com.welderel.utils.Download;
import com.welderel.utils.RequestHeaders;
import com.welderel.utils.http2.HeaderTarget;
import com.welderel.utils.http.BaseRequest;

import org.apache.http.entity.AbstractHttpEntity;

public class SignedHttpRequest extends BaseRequest {
	protected String cookie = null;
	private AbstractHttpEntity body = null;
	private Context context;
	
	public SignedHttpRequest(Context context, String url) {
		super(url);
		this.context = context;
	}

    /**
     * @param cookie Cookie header value
     */
	public SignedHttpRequest(Context context, String url, String cookie) {
		super(url);
		this.context = context;
		this.cookie = cookie;
	}

	@Override
	public AbstractHttpEntity getEntity() {
		return body;
	}
	
	@Override
	public void applyHeaders(HeaderTarget response) {
	    super.applyHeaders(response);
	    
		SettingsManager manager = SettingsManager.getInstance(context);

		// add Timestamp header
		long timestamp = manager.getSyncStatus().currentMillis();
		// The time comes from the settings' sync status and is hashed as its decimal string.
		String hashTimestamp = Hashing.hash(Long.toString(timestamp), "HASH_SALT_PLACEHOLDER");
		response.setHeader("Timestamp", hashTimestamp);

		// add Checksum header
		String checksumUrl = getUrl();
		int index = checksumUrl.indexOf('?');
		// For a URL ending in "?a=1&b=2" the hashed data is "a=1&b=2"; for a URL without '?' the
		// empty string is hashed.
		String checksumData = (index >= 0) ? checksumUrl.substring(index + 1) : ""; 
		String hashChecksum = Hashing.hash(checksumData, "HASH_SALT_PLACEHOLDER");
		response.setHeader("Checksum", hashChecksum);	
		
		if (cookie != null) {
			response.addHeader("Cookie", cookie);
		}
		
		//add auth header
		if (this.isHttps()) {
			response.addHeader(Download.buildBasicAuthHeader(manager.getAuthIdentifier(), manager.getPassword()));
			
			//add default headers
			RequestHeaders.addDefaultHeaders(context, response);
		}
	}

	public void setEntity(AbstractHttpEntity entity) {
		body = entity;
	}
}
