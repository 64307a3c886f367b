/*
 * Builds a reverse geo-coding request for a coordinate and a result limit. createRequest loads the
 * credentials from settings, then posts this builder's XML to the reverse geo-coding URL.
 * writeXmlNode writes a tns-prefixed ReverseGeoCodingRequest with longitude, latitude and
 * maxResults. Replies are parsed under a ReverseGeoCodingResponse root.
 */
package com.galletix.request;

import android.content.Context;

import com.galletix.request.prototype.LiResponse;
import com.galletix.request.prototype.LiResponsePrototype;
import com.galletix.utils.AppConst;
import com.welderel.SettingsManager;
import com.welderel.geocoding.ReverseGeoCodingResponse;
import com.welderel.geocoding.ReverseGeoCodingResponsePrototype;
import com.welderel.utils.download.DownloadListener;
import com.welderel.utils.download.DownloadRequest;
import com.welderel.utils.download.impl.InternalXmlResponseHandler;
import com.welderel.utils.download.impl.XmlDownloadHelper;
import com.welderel.utils.xml.MmXmlWriterEx;
import com.welderel.utils.xml.XmlNodeWriter;
import com.welderel.utils.xml.parser.XmlEntityNodeFactoryImpl;
import com.welderel.utils.xml.parser.XmlRootEntityNode;

import java.io.IOException;

/**
 * builder for reverse geo-coding xml requests
 */
public class ReverseGeoCodingRequestBuilder
		extends SettingsBaseRequestBuilder<LiResponse<ReverseGeoCodingResponse>> implements XmlNodeWriter {

	/**
	 * Used when setMaxResults is never called.
	 */
	private static final int DEFAULT_MAX_RESULTS = 20;

	private static final String MAIN_ELEMNT_NAME = "ReverseGeoCodingRequest";
	private static final String MAIN_TARGET_NAMESPACE = "http://schemas.galletix.com/ReverseGeoCoding/";

	/**
	 * Coordinates default to 0.0 when their setters are not called. The builder applies no range
	 * checks.
	 */
	private double longitude;
	private double latitude;
	private int maxResults = DEFAULT_MAX_RESULTS;

	public ReverseGeoCodingRequestBuilder(Context context, boolean useCredentialsFromSettings) {
		super(context, useCredentialsFromSettings);
	}

	public ReverseGeoCodingRequestBuilder(SettingsManager settingsManager, boolean useCredentialsFromSettings) {
		super(settingsManager, useCredentialsFromSettings);
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setMaxResults(int maxResults) {
		this.maxResults = maxResults;
	}

	@Override
	protected void initValuesFromSettings(SettingsManager settingsManager) {
		super.initValuesFromSettings(settingsManager);
	}

	@Override
	public DownloadRequest<LiResponse<ReverseGeoCodingResponse>> createRequest(DownloadListener<LiResponse<ReverseGeoCodingResponse>> listener) {
		// Loads the credentials before getUsername and getPassword are read below.
		initValuesFromSettings();

		XmlRootEntityNode<LiResponse<ReverseGeoCodingResponse>> nodeFactory = createNodeFactory();
		InternalXmlResponseHandler<LiResponse<ReverseGeoCodingResponse>> responseHandler =
				new InternalXmlResponseHandler<LiResponse<ReverseGeoCodingResponse>>(nodeFactory);
		// Passing this as the writer means the request body comes from writeXmlNode.
		DownloadRequest<LiResponse<ReverseGeoCodingResponse>> result = XmlDownloadHelper.createCommonXmlRequest(
				AppConst.getEnv().getReverseGeoCodingUrl(), this, responseHandler, listener, getUsername(), getPassword());

		return result;
	}

	private XmlRootEntityNode<LiResponse<ReverseGeoCodingResponse>> createNodeFactory() {
		// The response prototype's child factory is placed under an LiResponse root named
		// ReverseGeoCodingResponse, so callers receive an LiResponse wrapper.
		XmlEntityNodeFactoryImpl<LiResponse<ReverseGeoCodingResponse>, ReverseGeoCodingResponse> mainChildFactory =
				ReverseGeoCodingResponsePrototype.createNodeFactory();
		XmlRootEntityNode<LiResponse<ReverseGeoCodingResponse>> nodeFactory =
				LiResponsePrototype.createNodeFactory("ReverseGeoCodingResponse", mainChildFactory);

		return nodeFactory;
	}

	@Override
	public void writeXmlNode(MmXmlWriterEx xmlWriter) throws IOException {
		xmlWriter.startDocument();

		xmlWriter.startPrefixMapping("tns", MAIN_TARGET_NAMESPACE);

		xmlWriter.startElement(MAIN_TARGET_NAMESPACE, MAIN_ELEMNT_NAME);

		// Longitude is written before latitude, the reverse of the setter order used by callers.
		xmlWriter.writeElement("longitude", longitude);
		xmlWriter.writeElement("latitude", latitude);
		xmlWriter.writeElement("maxResults", maxResults);

		xmlWriter.endElement(MAIN_TARGET_NAMESPACE, MAIN_ELEMNT_NAME);

		xmlWriter.endDocument();
	}

}
