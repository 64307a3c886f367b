/*
 * Builds the upload JSON from the user and device fixed at construction and the event collection
 * held in the payload. serialize returns the JSON as a string, or null when no payload is set.
 */
package com.galletix.reporting;

import com.galletix.reporting.download.dto.DeviceDTO;
import com.galletix.reporting.download.dto.UserDTO;
import com.google.gson.JsonObject;
import com.welderel.utils.ValueHolder;
import com.welderel.utils.http.json.JsonBody;

import java.io.OutputStream;
import java.util.Collection;

/**
 * Body of an event upload: {"user": ..., "device": ..., "events": [...]}.
 */
public class ReportingEventsJsonSerializer extends JsonBody<ValueHolder<Collection<JsonReportingEvent>>> {

	private final UserDTO user;
	private final DeviceDTO device;

	public ReportingEventsJsonSerializer(UserDTO user, DeviceDTO device) {
		this.user = user;
		this.device = device;
	}

	@Override
	public String serialize(OutputStream out) {
		ValueHolder<Collection<JsonReportingEvent>> payload = getPayload();
		// Only a missing holder makes serialize return null; the collection inside the holder is
		// passed to Gson as it is.
		if (payload == null) {
			return null;
		}
		JsonObject res = new JsonObject();
		// The out argument is not written to; the whole body is built as a JsonObject and returned
		// as a string.
		res.add("user", getGson().toJsonTree(user));
		res.add("device", getGson().toJsonTree(device));
		res.add("events", getGson().toJsonTree(payload.getValue()));
		return getGson().toJson(res);
	}
}
