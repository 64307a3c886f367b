/*
 * Pairs a scheduled length with an actual one. scheduled is a primitive that defaults to 0, while
 * actual stays null until it is set.
 */
package com.welderel.flightsearch;

import java.io.Serializable;

public class Duration implements Serializable
{

	private static final long serialVersionUID = 1L;
	
	protected Integer actual;
	protected int scheduled;
	
	public Integer getActual() {
		return actual;
	}
	
	public int getScheduled() {
		return scheduled;
	}
	
	public void setActual(Integer actual) {
		this.actual = actual;
	}
	
	public void setScheduled(int scheduled) {
		this.scheduled = scheduled;
	}

}
