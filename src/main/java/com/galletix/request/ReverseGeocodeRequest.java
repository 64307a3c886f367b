/*
 * Builds an XML reverse geocoding request for one point and a result limit, and parses the reply
 * inside a ReverseGeoCodingResponse envelope. execute refreshes settings first and sends basic
 * auth with the session id and user id, which stay null when built with useIdentity false.
 * Coordinates default to 0.0 until set, and maxResults defaults to 20.
 */
package com.galletix.request;

import android.content.Context;

import com.galletix.request.prototype.LiResponse;
import com.galletix.request.prototype.LiResponseParsers;
import com.galletix.utils.AppConstants;
import com.welderel.SettingsManager;
import com.welderel.geocoding.LiResponseParser;
import com.welderel.geocoding.ReverseGeoCodingResponse;
import com.welderel.utils.http2.RequestConfig;
import com.welderel.utils.http.RequestFactory;
import com.welderel.utils.http.XmlResponseHandler2;
import com.welderel.utils.xml.ExtendedXmlWriter;
import com.welderel.utils.xml.XmlWritable;
import com.welderel.utils.xml.parser.EntityParser;

import java.io.IOException;

public class ReverseGeocodeRequest extends BaseRequest<LiResponse<ReverseGeoCodingResponse>> implements XmlWritable {

    private double longitude;
    private double latitude;
    private int maxResults = 20;

    public ReverseGeocodeRequest(Context context, boolean useIdentity) {
        super(context, useIdentity);
    }

    /**
     * Passes "ReverseGeoCodingResponse" and the geocoding parser to LiResponseParsers to build the
     * envelope parser.
     */
    private EntityParser<LiResponse<ReverseGeoCodingResponse>> buildResponseParser() {
        return LiResponseParsers.createResponseParser(
                "ReverseGeoCodingResponse",
                LiResponseParser.createParser());
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }

    /**
     * Longitude is written before latitude, and all three values are typed attributes of a single
     * element, with no identity fields in the body.
     */
    @Override
    public void writeTo(ExtendedXmlWriter writer) throws IOException {
        writer.startDocument();
        writer.declareNamespace("tns", "http://schemas.example/ReverseGeoCoding/");
        writer.startTag("http://schemas.example/ReverseGeoCoding/", "ReverseGeoCodingRequest");
        writer.typedAttribute("longitude", longitude);
        writer.typedAttribute("latitude", latitude);
        writer.typedAttribute("maxResults", maxResults);
        writer.endTag("http://schemas.example/ReverseGeoCoding/", "ReverseGeoCodingRequest");
        writer.flush();
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    protected void applySettings(SettingsManager settingsManager) {
        super.applySettings(settingsManager);
    }

    /**
     * The result is the parsed response itself, with no ResponseDataHandler wrapper, unlike
     * RegisterPollingRequest.
     */
    public RequestConfig<LiResponse<ReverseGeoCodingResponse>> execute() {
        refreshSettings();
        EntityParser<LiResponse<ReverseGeoCodingResponse>> parser = buildResponseParser();
        XmlResponseHandler2<LiResponse<ReverseGeoCodingResponse>> handler = new XmlResponseHandler2<LiResponse<ReverseGeoCodingResponse>>(parser);
        return RequestFactory.createBasicAuthRequest(AppConstants.getInstance().getReverseGeocodeUrl(), this, handler, getSessionId(), getUserId());
    }

}
