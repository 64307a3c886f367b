/*
 * Holds a social sign-in's provider, name, application id, token, secret, user id, expiry and
 * scope, with checks for two provider names and a copy method.
 */
package com.galletix.schemas.itinerary;

import java.util.Date;

public class SocialAuthInfo
	implements Cloneable
{
	private String provider;
	public String getProvider() { return provider; }
	public void setProvider(String provider) { this.provider = provider; }

	private String name;
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	private String applicationId;
	public void setApplicationId(String applicationId) { this.applicationId = applicationId; }

	private String token;
	public String getToken() { return token; }
	public void setToken(String token) { this.token = token; }
	private String secret;
	public String getSecret() { return secret; }
	
	private String userId;
	public void setUserId( String userId ) { this.userId = userId; }

	private Date expiresAt;
	public Date getExpiresAt() { return expiresAt; }
	public void setExpiresAt(Date expiresAt) { this.expiresAt = expiresAt; }
	private String scope;
	public String getScope() { return scope; }
	public void setScope(String scope) { this.scope = scope; }
	public void setSecret(String secret) { this.secret = secret; }
	
	/**
	 * Comparison is exact and case-sensitive, and a null provider makes both checks false.
	 */
	public boolean isFacebook() { return "facebook".equals( provider ); }
	public boolean isGoogle() { return "google".equals( provider ); }

	// {{ Cloneable
	@Override
	public Object clone() {
		return deepCopy();
	}
	
	public SocialAuthInfo deepCopy() {
		try {
			// super.clone copies every field by reference; the Strings can be shared, but Date is
			// mutable, so it is cloned to keep the copy's expiry independent.
			final SocialAuthInfo cloned = (SocialAuthInfo)super.clone();
			cloned.expiresAt = expiresAt == null ? null : (Date)expiresAt.clone();
			return cloned;
		} catch(CloneNotSupportedException e) {
			// Cannot happen while the class implements Cloneable, so it is rethrown unchecked.
			throw new IllegalStateException( "clone should be supported" );
		}
	}
	// }}
}
