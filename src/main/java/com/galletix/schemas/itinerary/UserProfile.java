/*
 * Holds a user's account settings: ids, booking currency, distance and temperature units, home
 * location, sync state and version, LinkedIn and Facebook flags, notification and marketing
 * settings, password expiry and a travel agent phone number. It is Serializable and Cloneable,
 * with clone copying the home location, and it nests an AccessToken holder that getAccessToken
 * hands out, creating an empty one when given none.
 */
package com.galletix.schemas.itinerary;

import java.io.Serializable;

public class UserProfile implements Serializable, Cloneable {

	/**
	 * The fixed serialVersionUID keeps previously serialized profiles readable as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -9221954467210486492L;

	private String accountId;
	private String bookingCurrency;
	private String distanceUnit;
	/**
	 * A new profile starts with preset id, lastUpdate, state and version strings rather than null,
	 * so a null test will not find these four unset.
	 */
	private String id = "-22222222";
	private Location homeLocation;
	private String lastUpdate = "2009-08-03T05:15:26";
	private String state = "SYNCHRONIZED";
	private String version = "7";
	private String temperatureUnit;
	/**
	 * The boxed Long and Integer fields default to null, so a missing value is distinct from zero;
	 * their getters may return null.
	 */
	private Long applicationPasswordExpirationMillis = null;
	private boolean isConnectedToLinkedIn;
	private boolean facebookSuggestionAsked;
	private Integer maPushNotification;
	private String oneTimeMarketingMessagesRequest = null;
	private Long relevantMarketingMessagesFlags = null;
	private String mCorporateTravelAgentPhoneNumber;

	public static AccessToken getAccessToken( UserProfile me, AccessToken accessToken ) {
		// Returns accessToken unchanged when it is non-null; otherwise a new AccessToken with a
		// null token and expiry 0.
		if( accessToken == null ) {
			accessToken = new AccessToken();
		}
		return accessToken;
	}

	@Override
	public UserProfile clone() {
		try {
			// super.clone copies all fields by reference; homeLocation is replaced by
			// homeLocation.clone(), while the other fields, all Strings, boxed numbers and
			// booleans, are shared, which works because those types are immutable.
			UserProfile cloned = (UserProfile)super.clone();
			cloned.homeLocation = (homeLocation == null ? null : homeLocation.clone());
			return cloned;
		} catch( CloneNotSupportedException e ) {
			// Cannot occur since the class implements Cloneable; rethrown unchecked so clone
			// declares no checked exception.
			throw new IllegalStateException( "clone should be supported" );
		}
	}

	public String getAccountId() {
		return accountId;
	}

	public Long getApplicationPasswordExpirationMillis() {
		return applicationPasswordExpirationMillis;
	}

	public String getBookingCurrency() {
		return bookingCurrency;
	}

	public String getCorporateTravelAgentPhoneNumber() {
		return mCorporateTravelAgentPhoneNumber;
	}

	public String getDistanceUnit() {
		return distanceUnit;
	}

	public Location getHomeLocation() {
		return homeLocation;
	}

	public String getId() {
		return id;
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	public Integer getMAPushNotification() {
		return maPushNotification;
	}

	public String getOneTimeMarketingMessagesRequest() {
		return oneTimeMarketingMessagesRequest;
	}

	public Long getRelevantMarketingMessagesFlags() {
		return relevantMarketingMessagesFlags;
	}

	public String getState() {
		return state;
	}

	public String getTemperatureUnit() {
		return temperatureUnit;
	}

	public String getVersion() {
		return version;
	}

	public boolean isConnectedToLinkedIn() {
		return isConnectedToLinkedIn;
	}

	public boolean isFacebookSuggestionAsked() {
		return facebookSuggestionAsked;
	}

	public void setAccountId( String accountId ) {
		this.accountId = accountId;
	}

	public void setApplicationPasswordExpirationMillis(
			Long applicationPasswordExpirationMillis ) {
		this.applicationPasswordExpirationMillis = applicationPasswordExpirationMillis;
	}

	public void setBookingCurrency( String bookingCurrency ) {
		this.bookingCurrency = bookingCurrency;
	}

	public void setConnectedToLinkedIn( boolean value ) {
		isConnectedToLinkedIn = value;
	}

	public void setCorporateTravelAgentPhoneNumber( String corporateTravelAgentPhoneNumber ) {
		this.mCorporateTravelAgentPhoneNumber = corporateTravelAgentPhoneNumber;
	}

	public void setDistanceUnit( String distanceUnit ) {
		this.distanceUnit = distanceUnit;
	}

	public void setFacebookSuggestionAsked( boolean value ) {
		facebookSuggestionAsked = value;
	}

	public void setHomeLocation( Location homeLocation ) {
		this.homeLocation = homeLocation;
	}

	public void setId( String id ) {
		this.id = id;
	}

	public void setLastUpdate( String lastUpdate ) {
		this.lastUpdate = lastUpdate;
	}

	public void setMAPushNotification( Integer maPushNotification ) {
		this.maPushNotification = maPushNotification;
	}

	public void setOneTimeMarketingMessagesRequest(
			String oneTimeMarketingMessagesRequest ) {
		this.oneTimeMarketingMessagesRequest = oneTimeMarketingMessagesRequest;
	}

	public void setRelevantMarketingMessagesFlags(
			Long relevantMarketingMessagesFlags ) {
		this.relevantMarketingMessagesFlags = relevantMarketingMessagesFlags;
	}

	public void setState( String state ) {
		this.state = state;
	}

	public void setTemperatureUnit( String temperatureUnit ) {
		this.temperatureUnit = temperatureUnit;
	}

	public void setVersion( String version ) {
		this.version = version;
	}

	/**
	 * Holds a token string and its expiry in milliseconds; the no-argument constructor gives a
	 * null token and expiry 0, which is what getAccessToken returns when no token is passed.
	 */
	public static final class AccessToken implements Serializable {
		
		private static final long serialVersionUID = 3376596860212413297L;
		
		/**
		 * Primitive, so it is never null; the no-argument constructor sets it to 0.
		 */
		private long expirationMillis;
		private String token;
		
		public AccessToken() {
			this( null, 0 );
		}
		
		public AccessToken( String token, long expirationMillis ) {
			this.token = token;
			this.expirationMillis = expirationMillis;
		}
		
		public long getExpirationMillis() {
			return expirationMillis;
		}
		public String getToken() {
			return token;
		}
		public void setExpirationMillis( long value ) {
			expirationMillis = value;
		}
		public void setToken( String token ) {
			this.token = token;
		}
	}
}
