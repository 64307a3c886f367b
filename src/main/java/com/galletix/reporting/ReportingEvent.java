/*
 * Mutable holder for one usage event, written by ReportingEventOutputStream and read by
 * ReportingEventInputStream. Every field starts null or 0 and is set through its setter. The
 * location travels as a LocationPoint in the field named payload.
 */
package com.galletix.reporting;

import com.welderel.money.LocationPoint;

/**
 * One usage event: module (event id), view (session source), optional data and location, and
 * when it happened.
 */
public class ReportingEvent {

	private String module;
	private String view;
	private String data;
	private long timestamp;
	private LocationPoint payload;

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

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public LocationPoint getPayload() {
		return payload;
	}

	public void setPayload(LocationPoint payload) {
		this.payload = payload;
	}
}
