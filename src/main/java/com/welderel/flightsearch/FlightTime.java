/*
 * Holds scheduled, estimated and actual times for one departure or arrival, any of which may be
 * null, plus the alert flag and threshold inherited from AlertableItem.
 */
package com.welderel.flightsearch;

import java.io.Serializable;
import java.util.Date;

public class FlightTime extends AlertableItem implements Serializable
{

	private static final long serialVersionUID = 1L;
	
	protected Date actual;
	protected Date estimated;
	protected Date scheduled;
	
	public Date getActual() {
		return actual;
	}
	
	public Date getEstimated() {
		return estimated;
	}
	
	public Date getScheduled() {
		return scheduled;
	}
	
	public void setActual(Date actual) {
		this.actual = actual;
	}
	
	public void setEstimated(Date estimated) {
		this.estimated = estimated;
	}
	
	public void setScheduled(Date scheduled) {
		this.scheduled = scheduled;
	}

}
