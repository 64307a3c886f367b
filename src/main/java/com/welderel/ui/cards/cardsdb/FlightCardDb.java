/*
 * Serializable record of a flight card's id, a departure time value and an expiration time, stored
 * as the value type of FlightDepartureTimeDb.
 */
package com.welderel.ui.cards.cardsdb;

import java.io.Serializable;

public class FlightCardDb implements Serializable {

	/**
	 * A fixed serialVersionUID keeps already stored objects readable after class changes, as long
	 * as the fields stay compatible.
	 */
	private static final long serialVersionUID = -5105491907521159859L;

	private long mDepartureTime;
	private String mFilgtId;
	private long mExpirationDate;
	
	public FlightCardDb(long departureTime, String filgtId, long expDate){
		mDepartureTime = departureTime;
		mFilgtId = filgtId;
		mExpirationDate = expDate;
	}

	/**
	 * Returns the value passed to the constructor as departureTime; setDepartureDiffTime
	 * overwrites this same field.
	 */
	public long getDepartureDiffTime() {
		return mDepartureTime;
	}

	public long getExpirationDate() {
		return mExpirationDate;
	}

	public String getFilgtId() {
		return mFilgtId;
	}

	public void setDepartureDiffTime(long diffTime) {
		mDepartureTime = diffTime;
	}

	public void setExpirationDate(long date) {
		mExpirationDate = date;
	}

	public void setFilgtId(String filgtId) {
		mFilgtId = filgtId;
	}
	
}
