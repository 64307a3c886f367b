/*
 * Keeps one JSON-pipeline event in the reporting file between recording and upload. writeEvent
 * stores request id, timestamp, type, module, view, element and an optional referrer. internalize
 * reads them back in that same order. The env argument of writeEvent is not used; the layout is
 * written directly.
 */
package com.galletix.reporting;

import com.galletix.reporting.download.dto.ReferrerDTO;
import com.welderel.utils.DataStreams;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * One UI event of the JSON pipeline: what happened (type) to which element, in which module and
 * view, where the user came from, the session (request id) and when. The field names are the JSON
 * names.
 */
public class JsonReportingEvent implements Reportable {

	private String requestId;
	private long timestamp;
	private String type;
	private String module;
	private String view;
	private String element;
	private ReferrerDTO referrer;

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getView() {
		return view;
	}

	public void setView(String view) {
		this.view = view;
	}

	public String getElement() {
		return element;
	}

	public void setElement(String element) {
		this.element = element;
	}

	public ReferrerDTO getReferrer() {
		return referrer;
	}

	public void setReferrer(ReferrerDTO referrer) {
		this.referrer = referrer;
	}

	@Override
	public void internalize(DataInput in) throws IOException {
		requestId = DataStreams.readNullableString(in);
		// The timestamp is a raw long between request id and type, matching the order writeEvent
		// uses.
		timestamp = in.readLong();
		type = DataStreams.readNullableString(in);
		module = DataStreams.readNullableString(in);
		view = DataStreams.readNullableString(in);
		element = DataStreams.readNullableString(in);
		// A boolean flag says whether a referrer follows; when it is false, nothing more is read
		// and referrer stays null. When it is true, two strings are read as the ReferrerDTO
		// arguments. Java evaluates arguments left to right, so id is read before source, as
		// writeEvent wrote them.
		referrer = in.readBoolean() ? new ReferrerDTO(DataStreams.readNullableString(in), DataStreams.readNullableString(in)) : null;
	}

	@Override
	public void writeEvent(DataOutput out, ReportingEventOutputStream env) throws IOException {
		DataStreams.writeNullableString(out, requestId);
		out.writeLong(timestamp);
		DataStreams.writeNullableString(out, type);
		DataStreams.writeNullableString(out, module);
		DataStreams.writeNullableString(out, view);
		DataStreams.writeNullableString(out, element);
		// The flag goes first so internalize knows whether the two referrer strings follow; a null
		// referrer writes only false.
		out.writeBoolean(referrer != null);
		if (referrer != null) {
			DataStreams.writeNullableString(out, referrer.getId());
			DataStreams.writeNullableString(out, referrer.getSource());
		}
	}
}
