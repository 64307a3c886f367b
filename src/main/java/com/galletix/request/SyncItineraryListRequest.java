/*
 * Builds the XML body and the HTTP request for an itinerary-list sync call. applySettings fills
 * most fields from the SettingsManager, and setLocation and setSyncManually add caller-supplied
 * values. writeTo serializes all of it into one SyncItineraryListRequest document under the
 * SyncItinerary namespace. createRequest calls refreshSettings, builds the URL and wires a chain
 * of response handlers whose innermost layer caches the reply in a file store opened on the
 * siServerSync name. The location, profile and date fields must be populated before writeTo runs,
 * because its helpers read them directly.
 */
package com.galletix.request;

import android.content.Context;

import com.galletix.schemas.itinerary.BooleanConverter;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.UserProfile;
import com.galletix.utils.AppConstants;
import com.galletix.utils.DateUtils2;
import com.welderel.AppSettings;
import com.welderel.SettingsManager;
import com.welderel.utils.ContextFileStore;
import com.welderel.utils.StringUtils;
import com.welderel.utils.http2.RequestConfig;
import com.welderel.utils.http.CachedResponse;
import com.welderel.utils.http.FileCacheResponseHandler;
import com.welderel.utils.http.InputStreamResponseHandler;
import com.welderel.utils.http.RequestFactory;
import com.welderel.utils.http.ResponseData;
import com.welderel.utils.http.ResponseDataHandler;
import com.welderel.utils.xml.ExtendedXmlWriter;
import com.welderel.utils.xml.XmlWritable;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class SyncItineraryListRequest extends ConfiguredRequest<ResponseData<CachedResponse>> implements XmlWritable
{
	/**
	 * File-backed store opened on the siServerSync name. The response cache handler built in
	 * createRequest receives it along with accountName.
	 */
	private final ContextFileStore session;
	private final String accountName;
	
	private String osVersion;
	private String connectionType;
	private String protocolVersion; 
	private String clientName;
	private String clientVersion;
	private String cityId;
	private String citiesListSupport;
	private String lastSyncTime;
	private Date fromDate;
	private Date toDate;
	/**
	 * appUsageCount and syncManually start at 0 and false. Only syncManually has a setter here, so
	 * AppUsageCount is written as 0 unless a subclass changes it.
	 */
	private int appUsageCount = 0;
	private boolean syncManually = false;
	
	private Location location;
	private UserProfile userProfile;

	public SyncItineraryListRequest(final Context context, final String siServerSync, final String accountName)
	{
		super(context, true);
		this.session = new ContextFileStore(context, siServerSync);
		this.accountName = accountName;
	}

	/**
	 * Writes the location's fields as flat children of whatever tag the caller has already opened.
	 * Longitude, latitude, GMT offset and DST rule go through writeValue, and the rest through
	 * writeElement. Both the current location and the profile's home location are written this
	 * way.
	 */
	private void writeLocation(final ExtendedXmlWriter xmler, final Location location_) throws IOException
	{
		xmler.writeElement("Name", location_.getName());
		xmler.writeElement("Street", location_.getStreet());
		xmler.writeElement("Number", location_.getNumber());
		xmler.writeElement("City", location_.getCity());
		xmler.writeElement("StateOrProvince", location_.getStateOrProvince());
		xmler.writeElement("CountryCode", location_.getCountryCode());
		xmler.writeElement("CountryName", location_.getCountryName());
		xmler.writeElement("ZipCode", location_.getZipCode());
		xmler.writeValue("Longitude", location_.getLongitude());
		xmler.writeValue("Latitude", location_.getLatitude());
		xmler.writeElement("PoiCode", location_.getPoiCode());
		xmler.writeElement("LocationId", location_.getLocationId());
		xmler.writeElement("NearestLocationId", location_.getNearestLocationId());
		xmler.writeValue("GMTOffset", location_.getGMTOffset());
		xmler.writeValue("DSTRule", location_.getDSTRule());
		xmler.writeElement("CityId", location_.getCityId());
	}

	private void writeHeader(final ExtendedXmlWriter xmler) throws IOException
	{
		xmler.startTag("liHeader");

		xmler.writeElement("userName", getAgentName());
		xmler.writeElement("agentName", getServerUrl());
		xmler.writeElement("deviceId", getApiKey());
		xmler.writeElement("deviceType", getLocale());
		xmler.writeElement("osVersion", osVersion);
		xmler.writeElement("connectionType", connectionType);
		xmler.writeElement("protocolVersion", protocolVersion);
		xmler.writeElement("clientName", clientName);
		xmler.writeValue("affiliateId", getTimeout());
		xmler.writeElement("clientVersion", clientVersion);
		xmler.writeElement("CityId", cityId);
		xmler.writeElement("CitiesListSupport", citiesListSupport);

		xmler.endTag("liHeader");
	}

	private void writeSyncHeader(ExtendedXmlWriter xmler) throws IOException
	{
		xmler.startTag("syncHeaderReq");

		xmler.writeElement("userName", getSessionId());
		xmler.writeElement("LastSyncTime", lastSyncTime);
		xmler.writeValue("isSyncManually", syncManually);
		xmler.writeValue("AppUsageCount", appUsageCount);

		xmler.endTag("syncHeaderReq");
	}

	private void writeUserLocations(ExtendedXmlWriter xmler) throws IOException
	{
		xmler.startTag("userLocations");
		
		xmler.startTag("currentLocation");
		// getLocation never returns null, so a request with no location set still writes a
		// currentLocation block, built from an empty Location.
		writeLocation(xmler, getLocation());
		xmler.endTag("currentLocation");

		xmler.endTag("userLocations");
	}

	private void writeDates(ExtendedXmlWriter xmler) throws IOException
	{
		xmler.writeValue("fromDate", fromDate);
		xmler.writeValue("toDate", toDate);
	}

	private void writeItineraryList(ExtendedXmlWriter xmler) throws IOException
	{
		xmler.startTag("itineraryList");

		xmler.endTag("itineraryList");
	}

	private void writeProfile(ExtendedXmlWriter xmler) throws IOException
	{
		xmler.startTag("profile");

		// userProfile is dereferenced without a check, so it must be non-null by the time writeTo
		// runs. applySettings assigns it from the settings.
		xmler.writeField("id", userProfile.getId());
		xmler.writeField("state", userProfile.getState());
		xmler.writeField("lastUpdate", userProfile.getLastUpdate());
		xmler.writeField("version", userProfile.getVersion());

		xmler.startTag("homeLocation");
		writeLocation(xmler, userProfile.getHomeLocation());
		xmler.endTag("homeLocation");
				
		xmler.writeValue("facebookSuggestionAsked", userProfile.isFacebookSuggestionAsked());
		
		// The unit and currency elements are left out entirely when their value is null or empty,
		// rather than being written as empty elements.
		if (!StringUtils.isEmpty((CharSequence) userProfile.getTemperatureUnit()))
			xmler.writeElement("temperatureUnit", userProfile.getTemperatureUnit());
		
		if (!StringUtils.isEmpty((CharSequence) userProfile.getDistanceUnit()))
			xmler.writeElement("distanceUnit", userProfile.getDistanceUnit());

		if (!StringUtils.isEmpty((CharSequence) userProfile.getBookingCurrency()))
			xmler.writeElement("bookingCurrency", userProfile.getBookingCurrency());
		
		// MAPushNotification is written only when the profile holds a value, and intValue unboxes
		// it for writeValue.
		Integer maPushNotification = userProfile.getMAPushNotification();
		if (maPushNotification != null)
			xmler.writeValue("MAPushNotification", maPushNotification.intValue());
		
		if (userProfile.getCorporateTravelAgentPhoneNumber() != null) 
			xmler.writeElement("corporateTravelAgentPhoneNumber", userProfile.getCorporateTravelAgentPhoneNumber());
		
		// Whether marketingMessagesRequest appears depends on the converted string. An empty or
		// null result leaves the element out.
		String oneTimeMarketingMessagesRequest = BooleanConverter.toBooleanString(userProfile.getOneTimeMarketingMessagesRequest());
		if (StringUtils.isNotEmpty((CharSequence) oneTimeMarketingMessagesRequest))
			xmler.writeElement("marketingMessagesRequest", oneTimeMarketingMessagesRequest);
		
		xmler.endTag("profile");
	}

	private String buildUrl()
	{
		return AppConstants.getInstance().getSyncUrl() + "?afid=" + getTimeout();
	}

	/**
	 * Passing null clears the location, and getLocation then creates a blank one on demand.
	 */
	public void setLocation(Location location)
	{
		this.location = (location == null) ? null : location.clone();
	}
	
	public void setUserProfile(UserProfile userProfile)
	{
		// This value does not last: the next applySettings run replaces it with the profile read
		// from the settings.
		this.userProfile = userProfile;
	}
	
	@Override
	public void writeTo(ExtendedXmlWriter xmler) throws IOException
	{
		xmler.startDocument();
		// Binds the msi prefix to the same namespace URI that the root start and end tags use.
		xmler.setPrefix("msi", "http://schemas.galletix.com/SyncItinerary/");

		xmler.startTag("http://schemas.galletix.com/SyncItinerary/", "SyncItineraryListRequest");

		// These helpers run one after another, so their call order is the order of the child
		// elements under the root.
		writeHeader(xmler);
		writeSyncHeader(xmler);
		writeUserLocations(xmler);
		writeProfile(xmler);
		writeDates(xmler);
		writeItineraryList(xmler);

		xmler.endTag("http://schemas.galletix.com/SyncItinerary/", "SyncItineraryListRequest");

		xmler.endDocument();
	}
	
	public void setSyncManually(boolean syncManually)
	{
		this.syncManually = syncManually;
	}	
	
	@Override
	protected void applySettings(SettingsManager settings)
	{
	    super.applySettings(settings);

		osVersion = settings.getOsVersion();
		connectionType = "UNKNOWN";
		protocolVersion = "6.0";
		clientName = "ANDROID";
		clientVersion = settings.getVersionName();
		// cityId is copied from the location at this moment, so a later setLocation does not
		// change the header's CityId until settings are applied again. Calling getLocation here
		// also creates an empty Location if none was set.
		cityId = getLocation().getCityId();
		citiesListSupport = "2000";
		// lastSyncTime is always this epoch-start string; no setting is read for it.
		lastSyncTime = "1970-01-01T00:00:00";
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(settings.getSyncStatus().currentDate());
		// fromDate is two days before the sync status's current date, and toDate adds 61 months to
		// fromDate. For example, a current date on the 10th gives fromDate on the 8th and toDate
		// on the 8th five years and one month later.
		calendar.add(Calendar.DAY_OF_MONTH, -2);
		fromDate = calendar.getTime();
		calendar.add(Calendar.MONTH, 61);
		toDate = calendar.getTime();
		userProfile = settings.getUserProfile();
	}

	public Location getLocation()
	{
		Location value = location;
		// Lazily creates an empty Location and stores it, so callers always get a non-null
		// instance and changes made to it persist in this request.
		if (value == null)
			value = location = new Location();

		return value;
	}
	
	public RequestConfig<ResponseData<CachedResponse>> createRequest()
	{
		refreshSettings();
		// The handlers nest from the file cache outward to ResponseDataHandler, and only that
		// outermost handler is given to the request.
		FileCacheResponseHandler cacheHandler = new FileCacheResponseHandler(session, false, accountName);
		InputStreamResponseHandler responseHandler = new InputStreamResponseHandler<>(cacheHandler);
		ResponseDataHandler dataHandler = new ResponseDataHandler<>(responseHandler);
		String url = buildUrl();
		// This object is passed as the body source, so its writeTo produces the request's XML.
		return RequestFactory.createBasicAuthRequest(url, this, dataHandler, getSessionId(), getUserId());
	}
}
