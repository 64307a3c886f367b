/*
 * Sends a batch of reporting events as a gzipped JSON request whose body is set once in the
 * constructor. The user and device descriptors are also captured at construction and handed to a
 * ReportingEventsJsonSerializer, which writes them together with the event collection.
 * createBodyContent wraps that serializer in a JsonRequestBody with the given charset.
 */
package com.galletix.reporting.download;

import android.content.Context;

import com.galletix.reporting.JsonReportingEvent;
import com.galletix.reporting.ReportingEventsJsonSerializer;
import com.galletix.reporting.download.dto.DeviceDTO;
import com.galletix.reporting.download.dto.UserDTO;
import com.welderel.utils.ValueHolder;
import com.welderel.utils.http.json.JsonRequestBody;
import com.welderel.utils.http.json.JsonSerializer;
import com.welderel.utils.json.networkobj.BaseJsonResponse;

import java.util.Collection;

public class EventReportRequest extends ReportingRequest<ValueHolder<Collection<JsonReportingEvent>>, BaseJsonResponse> {

	private final UserDTO user;
	private final DeviceDTO device;

	public EventReportRequest(final Context context, final String url, final boolean allowRedirect,
			final boolean isWeldeRelProtected, final ValueHolder<Collection<JsonReportingEvent>> body,
			final UserDTO user, final DeviceDTO device) {
		super(BaseJsonResponse.class, context, url, allowRedirect, isWeldeRelProtected, true);
		setBody(body);
		this.user = user;
		this.device = device;
	}

	@Override
	protected JsonSerializer createBodyEntity(final ValueHolder<Collection<JsonReportingEvent>> body) {
		// User and device are fixed for the request's lifetime, so every serialization of this
		// request carries the same pair.
		final ReportingEventsJsonSerializer res = new ReportingEventsJsonSerializer(user, device);
		res.setPayload(body);
		return res;
	}

	@Override
	protected JsonRequestBody createBodyContent(ValueHolder<Collection<JsonReportingEvent>> body, String charset) {
		// A new serializer is built on each call, so no serializer state carries over between
		// calls.
		return new JsonRequestBody(createBodyEntity(body), charset);
	}

}
