/*
 * Serializes the DirectDivDTO payload with Gson. When setViewDataEntry has supplied data, it nests
 * that data under the given key inside a viewData member. Returns null when no payload is set.
 */
package com.galletix.reporting;

import com.galletix.reporting.download.dto.DirectDivDTO;
import com.galletix.reporting.download.dto.viewdata.ViewDataDTO;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welderel.utils.http.json.JsonBody;

import java.io.OutputStream;

/**
 * Body of a direct report: the DirectDivDTO, plus "viewData": {key: data} when view data is set.
 */
public class ViewDataJsonSerializer<V extends ViewDataDTO> extends JsonBody<DirectDivDTO> {

	private String viewDataKey;
	private V viewData;

	/**
	 * Holds a single entry; a later call replaces both the key and the data.
	 */
	public void setViewDataEntry(String key, V data) {
		this.viewDataKey = key;
		this.viewData = data;
	}

	@Override
	public String serialize(OutputStream out) {
		DirectDivDTO payload = getPayload();
		if (payload == null) {
			return null;
		}
		JsonElement res = getGson().toJsonTree(payload);
		// The entry is added only if the payload serialized to a JSON object; otherwise the view
		// data is left out. A null key becomes the text "null" through String.valueOf.
		if (viewData != null && res.isJsonObject()) {
			JsonObject entry = new JsonObject();
			entry.add(String.valueOf(viewDataKey), getGson().toJsonTree(viewData));
			res.getAsJsonObject().add("viewData", entry);
		}
		return getGson().toJson(res);
	}
}
