/*
 * Builds a reporting request whose JSON body is a DirectDivDTO assembled from values stored
 * through the setters. Callers set the fields first, because applySettings reads them only when it
 * runs. applySettings copies them into the body, creating the body if none exists, and adds user
 * and device data from the settings. createBodyEntity wraps that body in a ViewDataJsonSerializer
 * and, when view data was supplied, attaches it under a key joined from screen, view and event.
 */
package com.galletix.reporting.download;

import android.content.Context;

import com.galletix.reporting.download.dto.DirectDivDTO;
import com.galletix.reporting.download.dto.ReferrerDTO;
import com.galletix.reporting.download.dto.RequestContextDTO;
import com.galletix.reporting.download.dto.viewdata.ViewDataDTO;
import com.galletix.reporting.ViewDataJsonSerializer;
import com.welderel.SettingsManager;
import com.welderel.utils.http.json.JsonSerializer;
import com.welderel.utils.json.networkobj.BaseJsonResponse;

public class DirectDivRequest<V extends ViewDataDTO> extends ReportingRequest<DirectDivDTO, BaseJsonResponse> {

	/**
	 * Epoch milliseconds, formatted as text by formatDate in applySettings; if never set it stays
	 * 0.
	 */
	private long timestamp;
	private String requestContext;
	private String type;
	private String referrerSource;
	private String referrerId;
	private String view;
	/**
	 * Used only to build the view-data key and never copied into the body itself.
	 */
	private String screen;
	private String event;
	private String element;
	private V viewData;

	/**
	 * Joins as screen_view_event, for example "home", null, "tap" gives "home__tap"; the key is
	 * null whenever screen is null.
	 */
	private String buildRequest() {
		return joinKey(screen, view, event);
	}

	public DirectDivRequest(final Context context, final String url, final boolean allowRedirect,
			final boolean isWeldeRelProtected) {
		super(BaseJsonResponse.class, context, url, allowRedirect, isWeldeRelProtected, true);
	}

	@Override
	protected JsonSerializer createBodyEntity(final DirectDivDTO body) {
		final ViewDataJsonSerializer res = new ViewDataJsonSerializer<>();
		res.setPayload(body);
		final V data = viewData;
		// Without view data the serializer carries the payload alone, with no keyed entry.
		if (data != null) {
			res.setViewDataEntry(buildRequest(), data);
		}
		return res;
	}

	public void setViewData(final V viewData) {
		this.viewData = viewData;
	}

	public void setRequestContext(final String requestContext) {
		this.requestContext = requestContext;
	}

	public void setTimestamp(final long timestamp) {
		this.timestamp = timestamp;
	}

	public void setScreen(final String screen) {
		this.screen = screen;
	}

	public void setEvent(final String event) {
		this.event = event;
	}

	public void setElement(final String element) {
		this.element = element;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public void setReferrerSource(final String referrerSource) {
		this.referrerSource = referrerSource;
	}

	public void setReferrerId(final String referrerId) {
		this.referrerId = referrerId;
	}

	public void setView(final String view) {
		this.view = view;
	}

	@Override
	protected void applySettings(final SettingsManager settings) {
		super.applySettings(settings);
		DirectDivDTO body = getBody();
		// Reuses a body set earlier and overwrites its fields, so repeated calls refresh the same
		// object rather than replacing it.
		if (body == null) {
			body = new DirectDivDTO();
			setBody(body);
		}
		body.setTimestamp(formatDate(timestamp));
		// The wrapper objects are created even when the strings they hold are null.
		body.setRequestContext(new RequestContextDTO(requestContext));
		body.setType(type);
		body.setView(view);
		body.setEvent(event);
		body.setElement(element);
		body.setReferrer(new ReferrerDTO(referrerId, referrerSource));
		body.setUser(buildUser(settings));
		body.setDevice(buildDevice(settings));
	}
}
