/*
 * Serializable date range with settable from and to values; nothing checks that either is set or
 * that from comes before to.
 */
package com.welderel.flightsearch;

import java.io.Serializable;
import java.util.Date;

public class DateDuration implements Serializable
{

	private static final long serialVersionUID = 1L;

	protected Date from;
	protected Date to;

	public Date getFrom() {
		return from;
	}

	public Date getTo() {
		return to;
	}

	public void setFrom(Date from) {
		this.from = from;
	}

	public void setTo(Date to) {
		this.to = to;
	}

}
