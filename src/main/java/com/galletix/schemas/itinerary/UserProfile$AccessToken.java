package com.galletix.schemas.itinerary;

import java.io.Serializable;

public final class UserProfile$AccessToken implements Serializable {
	
	private static final long serialVersionUID = 3376596860212413297L;
	
	private long expirationMillis;
	private String token;
	
	/**
	 * A new token starts as a null token with expiration 0.
	 */
	public UserProfile$AccessToken() {
		this( null, 0 );
	}
	
	public UserProfile$AccessToken( String token, long expirationMillis ) {
		this.token = token;
		this.expirationMillis = expirationMillis;
	}
	
	public long getExpirationMillis() {
		return expirationMillis;
	}
	public String getToken() {
		return token;
	}
	/**
	 * Any long value is accepted; nothing here checks the range.
	 */
	public void setExpirationMillis( long value ) {
		expirationMillis = value;
	}
	public void setToken( String token ) {
		this.token = token;
	}
}
