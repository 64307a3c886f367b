/*
 * Holds five nullable strings and optional view data so a direct report can be passed around as a
 * Persistable. externalize writes module, view, element, event and type, then the view data
 * through ViewDataSerializer. internalize reads them back in that same order. The stream carries
 * no field names, so the two methods must change together. Reordering or adding a field on one
 * side only would shift every later read.
 */
package com.galletix.reporting;

import com.galletix.reporting.download.dto.viewdata.ViewDataDTO;
import com.galletix.reporting.download.dto.viewdata.ViewDataSerializer;
import com.welderel.utils.DataStreams;
import com.welderel.utils.Persistable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A direct report carried in an intent until the screen it opens sends it through
 * ReportingManager.reportDirect.
 */
public class DirectReportEvent implements Persistable {

	private String module;
	private String view;
	private String element;
	private String event;
	private String type;
	private ViewDataDTO viewData;

	public String getModule() { return module; }
	public void setModule(String module) { this.module = module; }
	public String getView() { return view; }
	public void setView(String view) { this.view = view; }
	public String getElement() { return element; }
	public void setElement(String element) { this.element = element; }
	public String getEvent() { return event; }
	public void setEvent(String event) { this.event = event; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public ViewDataDTO getViewData() { return viewData; }
	public void setViewData(ViewDataDTO viewData) { this.viewData = viewData; }

	@Override
	public void externalize(DataOutput out) throws IOException {
		// This order is the stored layout; internalize expects exactly these five strings before
		// the view data.
		DataStreams.writeNullableString(out, module);
		DataStreams.writeNullableString(out, view);
		DataStreams.writeNullableString(out, element);
		DataStreams.writeNullableString(out, event);
		DataStreams.writeNullableString(out, type);
		// View data is written last; the readViewData call at the end of internalize must find it
		// right after the five strings.
		ViewDataSerializer.writeViewData(out, viewData);
	}

	@Override
	public void internalize(DataInput in) throws IOException {
		// The nullable helpers are used on both sides, so a null field comes back as null.
		module = DataStreams.readNullableString(in);
		view = DataStreams.readNullableString(in);
		element = DataStreams.readNullableString(in);
		event = DataStreams.readNullableString(in);
		type = DataStreams.readNullableString(in);
		viewData = ViewDataSerializer.readViewData(in);
	}
}
