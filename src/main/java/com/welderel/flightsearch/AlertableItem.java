/*
 * Base for values that can raise alerts. The fields stay nullable, and the getters turn null into
 * false for the check flag and 0 for the threshold.
 */
package com.welderel.flightsearch;

public abstract class AlertableItem {
	protected Boolean toCheck;
	protected Integer alertThreshold;
	
	public int getAlertThreshold() {
		return alertThreshold==null?0:alertThreshold;
	}
	
	public boolean isToCheck() {
		return toCheck==null?false:toCheck;
	}
	
	public void setAlertThreshold(Integer alertThreshold) {
		this.alertThreshold = alertThreshold;
	}
	
	public void setToCheck(Boolean toCheck) {
		this.toCheck = toCheck;
	}
	
}
