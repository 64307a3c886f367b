/*
 * Holds the app's constant strings and picks which set of service endpoints the rest of the
 * program reads. A single shared Environment reference starts as the Production set and can be
 * swapped for the Debug set by setTestEnv. Callers read it through getEnv and ask it for each URL.
 * Both implementations expose the same endpoint paths and differ in host names, and also in their
 * weather host, polling host and getPu value. The map URL constants are templates that callers
 * fill in with String.format.
 */
package com.galletix.utils;

public final class AppConst {
	
	public static final String GENERAL_WELDEREL_PERMISSION = "com.welderel.permission.GENERAL_WELDEREL_PERMISSION";
	
	/**
	 * Volatile so a swap made by setTestEnv on one thread is seen by getEnv on any other thread
	 * without locking. It starts as Production, so code that never calls setTestEnv gets the
	 * production endpoints.
	 */
	private static volatile Environment env = new Production();
	public static Environment getEnv() {
		// Returns the environment active at the moment of the call; a caller that keeps the
		// returned object keeps its URLs after a later setTestEnv.
		return env;
	}
	/**
	 * Installs a fresh Debug instance when isTest is true, otherwise a fresh Production one.
	 * Synchronized so concurrent callers assign one at a time; calling it twice with the same flag
	 * just replaces the instance with an equivalent new one.
	 */
	public static synchronized void setTestEnv(boolean isTest) {
		if(isTest) {
			env = new Debug();
		} else {
			env = new Production();
		}
	}
	
	/**
	 * The first two %f are the start coordinates and the last two the destination. With the
	 * default six-digit %f precision, String.format(DIRECTIONS_URL, 1.5, 2.5, 3.5, 4.5) yields
	 * saddr=1.500000,2.500000 and daddr=3.500000,4.500000.
	 */
	public static final String DIRECTIONS_URL = "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f";
	/**
	 * Destination-only variant taking two %f arguments, for when there is no start position.
	 */
	public static final String DIRECTIONS_URL_NO_CURRENT = "http://maps.google.com/maps?daddr=%f,%f"; 
	
	/*for addresses, not latitude and longitude*/
	public static final String MAPS_URL_ADRESS = "http://maps.google.com/maps?saddr=%f,%f&daddr=%s";
	/**
	 * Takes only the destination address as its single %s argument. MAPS_URL_ADRESS above takes
	 * two start coordinates before the address. String.format inserts the address text without URL
	 * escaping.
	 */
	public static final String MAPS_URL_ADRESS_NOCURRENT = "http://maps.google.com/maps?daddr=%s"; 
	
	/**
	 * Set of endpoint getters every environment supplies, so swapping the shared instance swaps
	 * all endpoints together.
	 */
	public interface Environment {
		public String getAccountCreateUrl();
		public String getPollingUrl();
		public String getRegisterPollingUrl();
		public String getSynchronizingUrl();
		public String getShareTripUrl();
		public String getReverseGeoCodingUrl();
		public String getLandmarksUrl();
		public String getBaseUrl();
		public String getCityAutoCompleteUrl();
		public String getDetailedWeatherServiceUrl();
		public String getWeatherCasterServiceUrl();
		public String getFlightSearchUrl();
		public String getLinkedInLoginUrl();
		public String getLinkedInProfileUrl();
		public String getLinkedInSendMessageUrl();
		public String getLinkedInStatusUpdateUrl();
		public String getLinkedInContactRequestUrl();
		public String getLinkedInProtocolVersion();
		public String getYelpRequestPrefix();
		public String getAirportRequestUrl();
		public String getBookingPreferencesUrl();
		public String getBookingSearchUrl();
		public String getFlightStatusCheckUrl();
		public String getPu();
	}
	
	/**
	 * The default endpoint set. Most URLs are built on the https DOMAIN. Polling, weather and
	 * flight search have hosts of their own, and the city and airport autocomplete URLs use the
	 * plain-http DOMAIN_HTTP.
	 */
	private static class Production implements Environment {
		/**
		 * Also what getBaseUrl returns.
		 */
		public static final String DOMAIN	= "https://www.tripsync.example";
		public static final String DOMAIN_HTTP	= "http://www.tripsync.example";
		public static final String POLLING_URL = "http://poll.tripsync.example/poll/GetSyncInfo";
		public static final String SYNCHRONIZING_URL = DOMAIN + "/li-web-services/syncItineraryService/SyncOperation/v8";
		public static final String ACCOUNT_CREATE_URL = DOMAIN + "/li-web-services/registrationServlet";
		public static final String REGISTER_POLLING_URL = DOMAIN + "/li-web-services/registerForPolling/v3";
		public static final String SHARE_TRIP_URL = DOMAIN + "/li-web-services/shareTripServlet";
		public static final String REVERSE_GEO_CODING_URL =  DOMAIN + "/li-web-services/reverseGeoCodingServlet";
		/**
		 * Already carries a query parameter, so any further parameter has to follow with & rather
		 * than ?.
		 */
		public static final String CITY_AUTOCOMPLETE_URL = DOMAIN_HTTP + "/mobile-web/nearLocation/location.json?type=city_v2";
		public static final String LANDMARKS_URL = DOMAIN + "/mobile-web/nearLocation/getLandmarks.html";
		public static final String WEATHER_SERVICE_URL = "http://weather.voyagesoft.example/webapps/Subscription/DetailedWeather";
		public static final String AIRLINE_AUTOCOMPLETE_URL = "https://www.tripbook.example/trips/autocomplete/airlines.json?";
		
		/**
		 * Ends in "?" like several URLs below, so a query string can be appended directly. These
		 * are instance fields, set once per Production object when it is constructed.
		 */
		protected final String LINKEDIN_CONTACT_REQUEST_URL = DOMAIN + "/trips/linkedIn/linkedInRequest.mhtml?";
		protected final String LINKEDIN_STATUS_UPDATE_URL = DOMAIN + "/trips/linkedIn/statusUpdate.mhtml?";
		protected final String LINKEDIN_SEND_MESSAGE_URL = DOMAIN + "/trips/linkedIn/sendMessage.mhtml?";
		protected final String LINKEDIN_LOGIN_URL = DOMAIN + "/trips/linkedIn/connect.mhtml?";
		protected final String LINKEDIN_PROFILE_URL = DOMAIN + "/trips/linkedIn/getPerson.mhtml?";
		protected static final String LINKEDIN_PROTOCOL_VERSION = "1";
		protected static final String YELP_WEBSERVICE_URL = DOMAIN + "/mobile-web/yelpRequest/yelpRequest.html?";

		/**
		 * Built from the plain-http host instead of DOMAIN; like the three fields after it, it is
		 * assigned per instance at construction.
		 */
		protected String AIRPORT_AUTOCOMPLETE_REQUEST_URL = DOMAIN_HTTP + "/resource-service/service/autocomplete/airports.binary?";
		protected String URL_SEARCH_PROFILE = DOMAIN +"/mobile-web/booking/mySearchProfile.html";
		protected String URL_FIND_HOTEL	  = DOMAIN +"/mobile-web/booking/listHotels.html?";
		protected String FLIGHT_STATUS_CHECK_URL	  = DOMAIN + "/li-web-services/flight-status-service/status?";
		
		/**
		 * Private, so only AppConst can create instances; here that happens only in the env
		 * initializer and in setTestEnv.
		 */
		private Production()
		{
		}
		
		@Override
		public String getAccountCreateUrl() {
			return ACCOUNT_CREATE_URL;
		}

		@Override
		public String getPollingUrl() {
			return POLLING_URL;
		}

		@Override
		public String getRegisterPollingUrl() {
			return REGISTER_POLLING_URL;
		}

		@Override
		public String getSynchronizingUrl() {
			return SYNCHRONIZING_URL;
		}

		@Override
		public String getShareTripUrl() {
			return SHARE_TRIP_URL;
		}

		@Override
		public String getReverseGeoCodingUrl() {
			return REVERSE_GEO_CODING_URL;
		}

		@Override
		public String getLandmarksUrl() {
			return LANDMARKS_URL;
		}

		@Override
		public String getBaseUrl() {
			return DOMAIN;
		}

		@Override
		public String getCityAutoCompleteUrl() {
			return CITY_AUTOCOMPLETE_URL;
		}

		@Override
		public String getDetailedWeatherServiceUrl() {
			return WEATHER_SERVICE_URL;
		}

		/**
		 * Returns the same URL as getDetailedWeatherServiceUrl.
		 */
		@Override
		public String getWeatherCasterServiceUrl() {
			return WEATHER_SERVICE_URL;
		}

		@Override
		public String getLinkedInLoginUrl() {
			return LINKEDIN_LOGIN_URL;
		}

		@Override
		public String getLinkedInProfileUrl() {
			return LINKEDIN_PROFILE_URL;
		}

		@Override
		public String getLinkedInSendMessageUrl() {
			return LINKEDIN_SEND_MESSAGE_URL;
		}

		@Override
		public String getLinkedInStatusUpdateUrl() {
			return LINKEDIN_STATUS_UPDATE_URL;
		}

		@Override
		public String getLinkedInContactRequestUrl() {
			return LINKEDIN_CONTACT_REQUEST_URL;
		}

		@Override
		public String getLinkedInProtocolVersion() {
			return LINKEDIN_PROTOCOL_VERSION;
		}

		@Override
		public String getYelpRequestPrefix() {
			return YELP_WEBSERVICE_URL;
		}

		@Override
		public String getAirportRequestUrl() {
			return AIRPORT_AUTOCOMPLETE_REQUEST_URL;
		}

		@Override
		public String getBookingPreferencesUrl() {
			return URL_SEARCH_PROFILE;
		}

		@Override
		public String getBookingSearchUrl() {
			return URL_FIND_HOTEL;
		}
		
		@Override
		public String getFlightSearchUrl() {
			// Written inline instead of as a field, and identical to the Debug literal, so flight
			// search does not change with the environment.
			return "http://fs.voyagesoft.example/webapps/Subscription/z/FSServlet";
		}

		@Override
		public String getFlightStatusCheckUrl() {
			return FLIGHT_STATUS_CHECK_URL;
		}

		@Override
		public String getPu() {
			// Returns a fixed encoded string, unchanged, that differs from the Debug value.
			return "aHR0cHM6Ly93d3cud29ybGRtYXRlbGl2ZS5jb20vbW9iaWxlLXdlYi9wcm9maWxlL3VwZ3JhZGUvdG9nb2xkLmh0bWw/dXNlcklkPSUxJHMmcGxhdGZvcm09JTIkcyZjbGllbnRWZXJzaW9uPSUzJHMmYW1tb3VudFBhaWQ9JTQkcyZ0cmFuc2FjdGlvbklkPSU1JHM=";
		}
	}
	
	/**
	 * Endpoint set installed by setTestEnv(true), with the same paths as Production on different
	 * hosts and a different weather host.
	 */
	private static class Debug implements Environment {
		public static final String DOMAIN	= "https://stage.voyagesoft.example";
		public static final String DOMAIN_HTTP	= "http://altstage.voyagesoft.example";
		/**
		 * Unlike Production, polling is built on DOMAIN, so it shares the host of the other
		 * services.
		 */
		public static final String POLLING_URL = DOMAIN + "/poll/GetSyncInfo";
		public static final String SYNCHRONIZING_URL = DOMAIN + "/li-web-services/syncItineraryService/SyncOperation/v8";
		public static final String ACCOUNT_CREATE_URL = DOMAIN + "/li-web-services/registrationServlet";
		public static final String REGISTER_POLLING_URL = DOMAIN + "/li-web-services/registerForPolling/v3";
		public static final String SHARE_TRIP_URL = DOMAIN + "/li-web-services/shareTripServlet";
		public static final String REVERSE_GEO_CODING_URL =  DOMAIN + "/li-web-services/reverseGeoCodingServlet";
		/**
		 * Uses the alternate plain-http host, as the airport autocomplete URL below does.
		 */
		public static final String CITY_AUTOCOMPLETE_URL = DOMAIN_HTTP + "/mobile-web/nearLocation/location.json?type=city_v2";
		public static final String LANDMARKS_URL = DOMAIN + "/mobile-web/nearLocation/getLandmarks.html";
		public static final String WEATHER_SERVICE_URL = "http://test.voyagesoft.example/webapps/Subscription/DetailedWeather";
		public static final String AIRLINE_AUTOCOMPLETE_URL = "https://www.tripbook.example/trips/autocomplete/airlines.json?";
		
		protected final String LINKEDIN_CONTACT_REQUEST_URL = DOMAIN + "/trips/linkedIn/linkedInRequest.mhtml?";
		protected final String LINKEDIN_STATUS_UPDATE_URL = DOMAIN + "/trips/linkedIn/statusUpdate.mhtml?";
		protected final String LINKEDIN_SEND_MESSAGE_URL = DOMAIN + "/trips/linkedIn/sendMessage.mhtml?";
		protected final String LINKEDIN_LOGIN_URL = DOMAIN + "/trips/linkedIn/connect.mhtml?";
		protected final String LINKEDIN_PROFILE_URL = DOMAIN + "/trips/linkedIn/getPerson.mhtml?";
		protected static final String LINKEDIN_PROTOCOL_VERSION = "1";
		protected static final String YELP_WEBSERVICE_URL = DOMAIN + "/mobile-web/yelpRequest/yelpRequest.html?";
		
		protected String AIRPORT_AUTOCOMPLETE_REQUEST_URL = DOMAIN_HTTP + "/resource-service/service/autocomplete/airports.binary?";
		protected String URL_SEARCH_PROFILE = DOMAIN +"/mobile-web/booking/mySearchProfile.html";
		protected String URL_FIND_HOTEL	  = DOMAIN +"/mobile-web/booking/listHotels.html?";
		protected String FLIGHT_STATUS_CHECK_URL	  = DOMAIN + "/li-web-services/flight-status-service/status?";
		
		/**
		 * Private, like Production's constructor; instances come only from setTestEnv.
		 */
		private Debug()
		{
		}
		
		@Override
		public String getAccountCreateUrl() {
			return ACCOUNT_CREATE_URL;
		}

		@Override
		public String getPollingUrl() {
			return POLLING_URL;
		}

		@Override
		public String getRegisterPollingUrl() {
			return REGISTER_POLLING_URL;
		}

		@Override
		public String getSynchronizingUrl() {
			return SYNCHRONIZING_URL;
		}

		@Override
		public String getShareTripUrl() {
			return SHARE_TRIP_URL;
		}

		@Override
		public String getReverseGeoCodingUrl() {
			return REVERSE_GEO_CODING_URL;
		}

		@Override
		public String getLandmarksUrl() {
			return LANDMARKS_URL;
		}

		@Override
		public String getBaseUrl() {
			return DOMAIN;
		}

		@Override
		public String getCityAutoCompleteUrl() {
			return CITY_AUTOCOMPLETE_URL;
		}

		@Override
		public String getDetailedWeatherServiceUrl() {
			return WEATHER_SERVICE_URL;
		}

		@Override
		public String getWeatherCasterServiceUrl() {
			// Same URL as getDetailedWeatherServiceUrl, matching Production.
			return WEATHER_SERVICE_URL;
		}

		@Override
		public String getLinkedInLoginUrl() {
			return LINKEDIN_LOGIN_URL;
		}

		@Override
		public String getLinkedInProfileUrl() {
			return LINKEDIN_PROFILE_URL;
		}

		@Override
		public String getLinkedInSendMessageUrl() {
			return LINKEDIN_SEND_MESSAGE_URL;
		}

		@Override
		public String getLinkedInStatusUpdateUrl() {
			return LINKEDIN_STATUS_UPDATE_URL;
		}

		@Override
		public String getLinkedInContactRequestUrl() {
			return LINKEDIN_CONTACT_REQUEST_URL;
		}

		@Override
		public String getLinkedInProtocolVersion() {
			return LINKEDIN_PROTOCOL_VERSION;
		}

		@Override
		public String getYelpRequestPrefix() {
			return YELP_WEBSERVICE_URL;
		}

		@Override
		public String getAirportRequestUrl() {
			return AIRPORT_AUTOCOMPLETE_REQUEST_URL;
		}

		@Override
		public String getBookingPreferencesUrl() {
			return URL_SEARCH_PROFILE;
		}

		@Override
		public String getBookingSearchUrl() {
			return URL_FIND_HOTEL;
		}
		
		@Override
		public String getFlightSearchUrl() {
			// Same literal as in Production.
			return "http://fs.voyagesoft.example/webapps/Subscription/z/FSServlet";
		}

		@Override
		public String getFlightStatusCheckUrl() {
			return FLIGHT_STATUS_CHECK_URL;
		}

		@Override
		public String getPu() {
			// Environment-specific counterpart of Production.getPu, returned exactly as stored.
			return "aHR0cHM6Ly93bWxzdGFnZS5tb2JpbWF0ZS5jb20vbW9iaWxlLXdlYi9wcm9maWxlL3VwZ3JhZGUvdG9nb2xkLmh0bWw/dXNlcklkPSUxJHMmcGxhdGZvcm09JTIkcyZjbGllbnRWZXJzaW9uPSUzJHMmYW1tb3VudFBhaWQ9JTQkcyZ0cmFuc2FjdGlvbklkPSU1JHM=";
		}
	}
	
}
