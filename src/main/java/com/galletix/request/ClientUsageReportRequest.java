/*
 * Builds a client usage report as XML: a header with device, user, affiliate, version, trip-catch
 * flag and location, followed by one section per recorded reporting event. execute first refreshes
 * settings through the ConfiguredRequest and BaseRequest chain. It then passes this object to
 * RequestFactory as the XML body writer, with the session id and user id as basic-auth credentials
 * and LiResponseParser reading the reply. Only location and event records survive from setters
 * called before execute, because applySettings overwrites the rest.
 */
package com.galletix.request;

import android.content.Context;

import com.galletix.reporting.ReportingEvent;
import com.galletix.reporting.ReportingEventInputStream;
import com.galletix.reporting.ReportingEventRecord;
import com.galletix.schemas.itinerary.Envelope;
import com.galletix.schemas.itinerary.Remark;
import com.galletix.utils.AppConstants;
import com.galletix.xml.LiResponseParser;
import com.welderel.SettingsManager;
import com.welderel.money.LocationPoint;
import com.welderel.utils.StringUtils;
import com.welderel.utils.ValueHolder;
import com.welderel.utils.http2.RequestConfig;
import com.welderel.utils.http.RequestFactory;
import com.welderel.utils.xml.ExtendedXmlWriter;
import com.welderel.utils.xml.XmlWritable;
import com.welderel.utils.xml.serializer.XmlDateFormatter;

import java.io.IOException;
import java.util.Collection;
import java.util.Date;

public class ClientUsageReportRequest extends ConfiguredRequest<Envelope<Remark>> implements XmlWritable {

    /**
     * Kept behind a ValueHolder, so the collection is fetched when getEventRecords runs during
     * writing, not when the holder is set.
     */
    private ValueHolder<Collection<ReportingEventRecord>> eventRecords;

    private String appVersion;
    private String primaryUserId;
    private boolean tripCatchStatus;
    private LocationPoint currentLocation;

    public ClientUsageReportRequest(Context context, boolean useIdentity) {
        super(context, useIdentity);
    }

    /**
     * Each event becomes one section, opened and closed by comment and processingInstruction calls
     * that both use "event". The millisecond timestamp is wrapped in a Date for XmlDateFormatter.
     * A null event writes nothing, and the variation parameter is written only when its data is
     * not blank.
     */
    private void writeEvent(ExtendedXmlWriter writer, ReportingEvent event) throws IOException {
        if (event != null) {
            writer.comment("event");
            writer.ignorableWhitespace("DateTime", XmlDateFormatter.formatDate(new Date(event.getTimestamp()), false));
            writer.ignorableWhitespace("eventId", event.getModule());
            writer.ignorableWhitespace("sessionSource", event.getView());
            String data = event.getData();
            if (StringUtils.isNotBlank(data))
                writer.ignorableWhitespace("sessionVariationParam", data);
            writeLocation(writer, "currentLocation", event.getPayload());
            writer.processingInstruction("event");
        }
    }

    /**
     * Writes latitude, then longitude, separated by one space: 48.1 and 11.5 give "48.1 11.5". A
     * point that fails LocationPoint.isValidPoint produces no output.
     */
    private static void writeLocation(ExtendedXmlWriter writer, String term, LocationPoint loc) throws IOException {
        if (LocationPoint.isValidPoint(loc)) {
            String value = loc.getLatitude() + " " + loc.getLongitude();
            writer.ignorableWhitespace(term, value);
        }
    }

    private void writeHeader(ExtendedXmlWriter writer) throws IOException {
        writer.comment("header");
        writer.ignorableWhitespace("deviceId", getApiKey());
        writer.ignorableWhitespace("userId", getPrimaryUserId());
        // affiliateId carries getTimeout(), which ConfiguredRequest.applySettings fills from
        // SettingsManager.affiliateCode.
        writer.typedAttribute("affiliateId", getTimeout());
        writer.ignorableWhitespace("appVersion", getAppVersion());
        writer.typedAttribute("tripCatchStatus", isTripCatchStatus());
        writeLocation(writer, "currentLocation", getCurrentLocation());
        writer.processingInstruction("header");
    }

    /**
     * The events section is always written, and it is empty when the holder is missing or the
     * collection is null or empty. One ReportingEventInputStream is created per write and shared
     * by every record's getEvent call.
     */
    private void writeEvents(ExtendedXmlWriter writer) throws IOException {
        writer.comment("events");
        Collection<ReportingEventRecord> eventRecords = getEventRecords();
        if (eventRecords != null && eventRecords.size() > 0) {
            ReportingEventInputStream environment = ReportingEventInputStream.create();
            for (ReportingEventRecord eventRecord : eventRecords) {
                ReportingEvent event = eventRecord.getEvent(environment);
                writeEvent(writer, event);
            }
        }
        writer.processingInstruction("events");
    }

    public void setCurrentLocation(LocationPoint currentLocation) {
        this.currentLocation = currentLocation;
    }

    public void setEventRecords(ValueHolder<Collection<ReportingEventRecord>> eventRecords) {
        this.eventRecords = eventRecords;
    }

    @Override
    public void writeTo(ExtendedXmlWriter writer) throws IOException {
        writer.startDocument();
        writer.declareNamespace("tns", "http://schemas.example/ClientUsageReport/");
        writer.startTag("http://schemas.example/ClientUsageReport/", "ClientUsageReportRequest");
        writeHeader(writer);
        writeEvents(writer);
        writer.endTag("http://schemas.example/ClientUsageReport/", "ClientUsageReportRequest");
        writer.flush();
    }

    public void setTripCatchStatus(boolean tripCatchStatus) {
        this.tripCatchStatus = tripCatchStatus;
    }

    /**
     * Runs on every execute through refreshSettings, after the identity and configuration layers.
     * It resets tripCatchStatus to false, so a value given to setTripCatchStatus before execute is
     * replaced.
     */
    @Override
    protected void applySettings(SettingsManager settingsManager) {
        super.applySettings(settingsManager);
        setAppVersion(settingsManager.getVersionName());
        setPrimaryUserId(settingsManager.getPrimaryUserIdentifier());
        setTripCatchStatus(false);
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setPrimaryUserId(String primaryUserId) {
        this.primaryUserId = primaryUserId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getPrimaryUserId() {
        return primaryUserId;
    }

    public boolean isTripCatchStatus() {
        return tripCatchStatus;
    }

    public LocationPoint getCurrentLocation() {
        return currentLocation;
    }

    public Collection<ReportingEventRecord> getEventRecords() {
        return eventRecords == null ? null : eventRecords.getValue();
    }

    /**
     * refreshSettings must come first: it fills the api key, affiliate value, version and primary
     * user id written in the header, and the session and user ids passed here as credentials.
     */
    public RequestConfig<Envelope<Remark>> execute() {
        refreshSettings();
        return RequestFactory.createXmlBasicAuthRequest(
                AppConstants.getInstance().getClientUsageUrl(),
                this,
                new LiResponseParser(),
                getSessionId(),
                getUserId(),
                2);
    }

}
