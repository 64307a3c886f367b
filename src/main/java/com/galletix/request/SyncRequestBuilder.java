/*
 * Builds and sends a synchronization request whose XML body this object writes itself; the
 * response is stored in a private file named by the caller. createRequest first calls the
 * inherited no-argument initValuesFromSettings, then gives the XML download helper this object as
 * the body writer and a FileDownload over the private file. The settings pass fills the header
 * values, the date window, the profile state and the home location. writeXmlNode later reads those
 * fields in a fixed element order. Callers set the current location and the user profile before
 * createRequest.
 */
package com.galletix.request;

import android.content.Context;

import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.UserProfile;
import com.galletix.utils.AppConst;
import com.galletix.utils.DateUtils;
import com.welderel.SettingsManager;
import com.welderel.utils.PrivateFile;
import com.welderel.utils.download.DownloadListener;
import com.welderel.utils.download.DownloadRequest;
import com.welderel.utils.download.impl.FileDownload;
import com.welderel.utils.download.impl.XmlDownloadHelper;
import com.welderel.utils.xml.MmXmlWriterEx;
import com.welderel.utils.xml.XmlNodeWriter;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class SyncRequestBuilder extends BaseLiRequestBuilder<FileDownload.Result> implements XmlNodeWriter
{
    private static final String MAIN_TARGET_NAMESPACE = "http://schemas.galletix.com/SyncItinerary/";
    private static final String MAIN_ELEMNT_NAME = "SyncItineraryListRequest";

    /**
     * Copied into protocolVersion and citiesListSupport by initValuesFromSettings, and both are
     * sent inside liHeader.
     */
    private static final String PROTOCOL_VERSION = "6.0";
    private static final String CITIES_LIST_SUPPORT = "2000";
    /**
     * Target of the FileDownload built in createRequest, so the response lands under the base file
     * name given to the constructor.
     */
    private final PrivateFile privateFile;

    /**
     * Sent as fromDate and toDate, and assigned only in initValuesFromSettings, so both stay null
     * until it runs.
     */
    private Date fromDate;
    private Date toDate;

    private int appUsageCount = 0;
    private boolean isSyncManually = false;
    private String osVersion;
    private String connectionType;
    private String protocolVersion;
    private String clientName;
    private String clientVersion;
    private String cityId;
    private String citiesListSupport;
    private String lastSyncTime;

    /**
     * currentLocation is written under userLocations and supplies the liHeader CityId;
     * homeLocation is the home written in the profile when no UserProfile was set.
     */
    private Location currentLocation;
    private Location homeLocation;

    /**
     * When null, addUserProfile writes fixed attributes plus userProfileState, which comes from
     * settings.
     */
    private UserProfile userProfile;
    private String userProfileState;

    public SyncRequestBuilder( final Context context, final String baseFileName)
    {
        super( context, true);
        this.privateFile = new PrivateFile( context, baseFileName);
    }
    
    public void setSyncManually(boolean value)
    {
    	this.isSyncManually = value;
    }
    
    /**
     * Creates an empty Location on first use so callers never get null. initValuesFromSettings
     * replaces this instance with one built from the settings home city, so edits made through the
     * returned object before that call are lost.
     */
    public Location getHomeLocation()
    {
        if ( homeLocation == null )
        {
            homeLocation = new Location();
        }
        return homeLocation;
    }
    
    
    /**
     * Stores the clone() result of the argument, or null, in which case getCurrentLocation creates
     * an empty Location later.
     */
    public void setCurrentLocation(Location currentLocation)
    {
    	this.currentLocation = currentLocation == null ? null : currentLocation.clone();
    }

    /**
     * Lazily creates an empty Location. Both the cityId lookup in initValuesFromSettings and
     * addUserLocations go through here, so a current location must be set before createRequest for
     * its city id and address to be sent.
     */
    public Location getCurrentLocation()
    {
        if ( currentLocation == null )
        {
            currentLocation = new Location();
        }
        return currentLocation;
    }
    
    /**
     * Stores clone() of the profile, or null so that addUserProfile falls back to the
     * settings-based attributes.
     */
    public void setUserProfile( final UserProfile rec)
    {
        this.userProfile = rec == null ? null : rec.clone();
    }


    @Override
    protected void initValuesFromSettings( final SettingsManager settingsManager)
    {
        super.initValuesFromSettings( settingsManager);
        osVersion = settingsManager.getOsVersion();
        connectionType = "UNKNOWN";
        protocolVersion = PROTOCOL_VERSION;
        clientName = "ANDROID";
        clientVersion = settingsManager.getVersionName();
        // Read through getCurrentLocation, so setCurrentLocation must come before this runs;
        // otherwise the city id of a fresh empty Location is sent.
        cityId = getCurrentLocation().getCityId();
        citiesListSupport = CITIES_LIST_SUPPORT;
        // The sync time is always sent as this fixed value.
        lastSyncTime =  "1970-01-01T00:00:00";

        // The calendar is moved back 2 days for fromDate, then forward 61 months from that already
        // shifted point for toDate. For a sync date D, fromDate is D minus 2 days, and toDate is D
        // minus 2 days plus five years and one month.
        Calendar c = DateUtils.getNeutralCalendarInstance();
        c.setTime( settingsManager.getSyncStatus().currentDate());
        
        int days = 2;    
        c.add(Calendar.DATE, -days);
	    this.fromDate = c.getTime();

	    int month = 61;
	    c.add(Calendar.MONTH, month);
        this.toDate = c.getTime();
        
        userProfileState = settingsManager.getUserProfile().getState();
        
        // Replaces any homeLocation set earlier, so the settings home city is what addUserProfile
        // falls back to.
        homeLocation = new Location( settingsManager.getHomeCity());
    	
    }

    public DownloadRequest<FileDownload.Result> createRequest( final DownloadListener<FileDownload.Result> listener)
    {
        // Called before the request is built, because writeXmlNode reads the fields that the
        // settings pass fills.
        initValuesFromSettings();
        // Passes this object as the body writer and a FileDownload over privateFile as the
        // response handler, together with the stored username and password.
        DownloadRequest<FileDownload.Result> download = XmlDownloadHelper.createCommonXmlRequestInputResponse( 
        		getSynchronizingUrl(), this, new FileDownload( privateFile), listener,
                getUsername(), getPassword());
        return download;
    }

    /**
     * Appends the affiliate id, unencoded, as the afid query parameter to the environment's
     * synchronizing URL.
     */
    private String getSynchronizingUrl() {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append( AppConst.getEnv().getSynchronizingUrl());

        urlBuilder.append( "?afid=").append( getAffiliateId());
        return urlBuilder.toString();
    }

    /**
     * Gives the object itself a chance to write the parent node, if not already done
     *
     * @param writer writer to use
     * @throws java.io.IOException if an exception occurs while writing the xml
     */
    public void writeXmlNode( final MmXmlWriterEx writer) throws IOException
    {
        // The msi prefix is mapped before the root element starts so the root can use it. The
        // sections follow in this order, and each start must be closed by its matching end before
        // endDocument.
        writer.startDocument();
        writer.startPrefixMapping( "msi", MAIN_TARGET_NAMESPACE);
        writer.startElement( MAIN_TARGET_NAMESPACE, MAIN_ELEMNT_NAME);
        addLiHeader( writer);
        addSyncHeaderReq( writer);
        addUserLocations(writer);
        addUserProfile(writer);
        addFromToDate( writer);
        addItineraryList(writer);
        writer.endElement( MAIN_TARGET_NAMESPACE, MAIN_ELEMNT_NAME);
        writer.endDocument();
    }

    private void addLiHeader( final MmXmlWriterEx writer) throws IOException
    {
        writer.startElement( "liHeader");
        writer.writeElement( "userName", getUsername());
        writer.writeElement( "agentName", getAgentName());
        writer.writeElement( "deviceId", getDeviceId());
        writer.writeElement( "deviceType", getDeviceType());
        writer.writeElement( "osVersion", osVersion);
        writer.writeElement( "connectionType", connectionType);
        writer.writeElement( "protocolVersion", protocolVersion);
        writer.writeElement( "clientName", clientName);
        writer.writeElement( "affiliateId", getAffiliateId());
        writer.writeElement( "clientVersion", clientVersion);
        writer.writeElement( "CityId", cityId);
        writer.writeElement( "CitiesListSupport", citiesListSupport);
        writer.endElement( "liHeader");
    }

    private void addSyncHeaderReq( final MmXmlWriterEx writer) throws IOException
    {
        writer.startElement( "syncHeaderReq");
        writer.writeElement( "userName", getUsername());
        writer.writeElement( "LastSyncTime", lastSyncTime);
        writer.writeElement( "isSyncManually", isSyncManually);
        writer.writeElement( "AppUsageCount", appUsageCount);
        writer.endElement( "syncHeaderReq");
    }

    /**
     * Only the current location is written here; the home location belongs to the profile element.
     */
    private void addUserLocations( final MmXmlWriterEx writer) throws IOException {
    	writer.startElement( "userLocations");
    	writer.startElement( "currentLocation");
    	doWriteLocation( writer, getCurrentLocation());
    	writer.endElement( "currentLocation");
    	writer.endElement( "userLocations");
    }

    /**
     * Writes sixteen fields in a fixed order. l must not be null, which getCurrentLocation and the
     * null check in addUserProfile ensure.
     */
    private void doWriteLocation( final MmXmlWriterEx writer, Location l) throws IOException {
        writer.writeElement( "Name", l.getName());
        writer.writeElement( "Street", l.getStreet());
        writer.writeElement("Number", l.getNumber());
        writer.writeElement( "City", l.getCity());
        writer.writeElement( "StateOrProvince", l.getStateOrProvince());
        writer.writeElement( "CountryCode", l.getCountryCode());
        writer.writeElement( "CountryName", l.getCountryName());
        writer.writeElement( "ZipCode", l.getZipCode());
        writer.writeElement( "Longitude", l.getLongitude());
        writer.writeElement( "Latitude", l.getLatitude());
        writer.writeElement( "PoiCode", l.getPoiCode());
        writer.writeElement( "LocationId", l.getLocationId());
        writer.writeElement( "NearestLocationId", l.getNearestLocationId());
        writer.writeElement( "GMTOffset", l.getGMTOffset());
        writer.writeElement( "DSTRule", l.getDSTRule());
        writer.writeElement( "CityId", l.getCityId());
    }
    
    /**
     * Both dates go straight under the root element, with no wrapping element.
     */
    private void addFromToDate( final MmXmlWriterEx writer) throws IOException
    {
        writer.writeElement("fromDate", fromDate);
        writer.writeElement("toDate", toDate);
    }
    
    /**
     * Written as an empty element, so no itineraries are sent.
     */
    private void addItineraryList( final MmXmlWriterEx writer) throws IOException
    {
        writer.startElement("itineraryList");
        writer.endElement("itineraryList");
    }

    /**
     * Attributes are written right after startElement and before the homeLocation child. Without a
     * UserProfile, it writes a fixed id and version, the current GMT time as lastUpdate and the
     * state read from settings, with the settings home location. With a profile, all four
     * attributes and the home location come from the profile.
     */
    private void addUserProfile(MmXmlWriterEx writer) throws IOException
    {
    	writer.startElement( "profile");
    	final UserProfile profile = userProfile;
    	Location homeLoc = homeLocation;
    	
    	if (profile == null)
    	{
    		writer.writeAttribute( "id", "-222335363");
    		writer.writeAttribute( "lastUpdate", DateUtils.getGMTCalendarInstance());
    		writer.writeAttribute( "state", userProfileState);
    		writer.writeAttribute( "version", "5");
    	}
    	else {
    		writer.writeAttribute( "id", profile.getId());
    		writer.writeAttribute( "lastUpdate", profile.getLastUpdate());
    		writer.writeAttribute( "state", profile.getState());
    		writer.writeAttribute( "version", profile.getVersion());
    		homeLoc = profile.getHomeLocation();
    	}
    	
    	// A missing home location still produces a homeLocation element, filled from an empty
    	// Location.
    	if (homeLoc == null) homeLoc = new Location();
        writer.startElement( "homeLocation");
        doWriteLocation( writer, homeLoc);
        writer.endElement( "homeLocation");

        writer.endElement( "profile");
    }
}
