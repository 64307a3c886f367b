/*
 * Holds one Facebook token refresh request: the access token with its expiry and last refresh
 * time, plus the user ids and social security token. It is converted to bytes and back through
 * Persistable. FacebookTokenManager fills it before extending a token, and
 * FacebookTokenRefreshListener swaps in the new token before queuing it to TasksService.
 */
package com.welderel.facebook.utils;

import com.welderel.utils.DataStreams;
import com.welderel.utils.Persistable;
import com.welderel.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public final class FacebookTokenRefreshData implements Persistable {
	private String accessToken;
	private long expireTime;
    private String primaryUserId;
    private String socialUserId;
    private String socialSecurityToken;
   
    private long lastRefreshTime;
	
	public FacebookTokenRefreshData () {
		// Leaves every field null or zero, so internalize can fill it afterwards.
		this(null, 0L, 0L);
	}
	
	public FacebookTokenRefreshData (String accessToken, long expireTime, long lastRefreshTime) {
		this.accessToken = accessToken;
		this.expireTime = expireTime;
		this.lastRefreshTime = lastRefreshTime;
	}
	
	public String getAccessToken() {
		return accessToken;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public void setPrimaryUserIdentifier(String email) {
		this.primaryUserId = email;
	}

	public String getPrimaryUserIdentifier() {
		return primaryUserId;
	}

	public void setSocialUserId(String id) {
		socialUserId = id;
	}

	public String getSocialUserId() {
		return socialUserId;
	}

	public void setSocialSecurityToken(String token) {
		socialSecurityToken = token;
	}

	public String getSocialSecurityToken() {
		return socialSecurityToken;
	}

	@Override
	public void externalize(DataOutput out) throws IOException {
		// Fields go out in this order: token, expiry, last refresh, primary id, social id,
		// security token. internalize reads them back in exactly this order and the stream carries
		// no field names, so any change must be made in both methods.
		DataStreams.writeNullableString(out, accessToken);
		out.writeLong(expireTime);
		out.writeLong(lastRefreshTime);
        DataStreams.writeNullableString(out, primaryUserId);
        DataStreams.writeNullableString(out, socialUserId);
        DataStreams.writeNullableString(out, socialSecurityToken);
	}

	/**
	 * @return whether both the social user id and the access token are set
	 */
	public boolean hasCredentials() {
		// A null or empty value in either field makes this false, since both must pass isNotEmpty.
		return StringUtils.isNotEmpty(socialUserId) && 
				StringUtils.isNotEmpty(accessToken);
	}

	public byte[] toBytes() throws IOException {
		// 1024 bytes is only the buffer's starting size and it grows for larger data; closing the
		// stream flushes it before the array is copied out.
		final ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
		final DataOutputStream dos = new DataOutputStream(baos);
		externalize(dos);
		dos.close();
		return baos.toByteArray();
	}
	@Override
	public void internalize(DataInput in) throws IOException {
		accessToken = DataStreams.readNullableString(in);
		expireTime = in.readLong();
		lastRefreshTime = in.readLong();
        primaryUserId = DataStreams.readNullableString(in);
        socialUserId = DataStreams.readNullableString(in);
        socialSecurityToken = DataStreams.readNullableString(in);
	}
}
