package com.welderel.flightsearch;

/**
 * Contains settings for UI that have alert information.
 */
public abstract class Alertable
{
	protected Boolean	toCheck;
	protected Integer	alertThreshold;

	/**
	 * @return the toCheck
	 */
	public boolean isToCheck()
	{
		// A flag that was never set reads as false.
		return toCheck == null ? false : toCheck.booleanValue();
	}

	/**
	 * @param toCheck the toCheck to set
	 */
	public void setToCheck(Boolean toCheck)
	{
		this.toCheck = toCheck;
	}

	/**
	 * @return the alertThreshold
	 */
	public int getAlertThreshold()
	{
		// A threshold that was never set reads as 0.
		return alertThreshold == null ? 0 : alertThreshold.intValue();
	}

	/**
	 * @param alertThreshold the alertThreshold to set
	 */
	public void setAlertThreshold(Integer alertThreshold)
	{
		this.alertThreshold = alertThreshold;
	}
}
