package com.welderel.ui.activities.multipane;

import com.welderel.flightsearch.Airport;
import com.welderel.ui.fragments.flightschedules.DateFactory;

import java.io.Serializable;
import java.util.Date;

/**
 * One remembered flight-schedule search: a route plus a calendar date. Ordering uses the date
 * alone.
 */
public class FlightSchedulesRootActivity$SearchEntry implements Serializable,
		Comparable<FlightSchedulesRootActivity$SearchEntry> {

	private static final long	serialVersionUID	= 1L;
	
	public final Airport from;
	public final Airport to;
	public final int year;
	public final int month;
	public final int day;
	
	public FlightSchedulesRootActivity$SearchEntry(Airport fromAirport, Airport toAirport, int y, int m, int d) {		
		this.from = fromAirport;
		this.to = toAirport;
		this.year = y;
		this.month = m;
		this.day = d;		
	}

	/**
	 * Orders by year, then month, then day. For example, same year and month with days 5 and 9
	 * gives -4. Airports are ignored, so two routes on one date compare as 0 while equals is
	 * false.
	 */
	@Override
	public int compareTo(FlightSchedulesRootActivity$SearchEntry another) {
		int yDiff = this.year - another.year;
		int mDiff = this.month - another.month;
		int dDiff = this.day - another.day;
		if (yDiff == 0){
			if(mDiff != 0){
				yDiff = mDiff;
			} else if (dDiff != 0) {
				yDiff = dDiff;
			} else{
				yDiff = 0;
			}		
		}
		return yDiff;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FlightSchedulesRootActivity$SearchEntry other = (FlightSchedulesRootActivity$SearchEntry) obj;
		if (day != other.day)
			return false;
		// Airports use their own equals; a null airport matches only null.
		if (from == null) {
			if (other.from != null)
				return false;
		} else if (!from.equals(other.from))
			return false;
		if (month != other.month)
			return false;
		if (to == null) {
			if (other.to != null)
				return false;
		} else if (!to.equals(other.to))
			return false;
		if (year != other.year)
			return false;
		return true;
	}
	
	public Date getEntryLocalDate() {
		return DateFactory.createDate(year, month, day);
	}
	
	@Override
	public int hashCode() {
		// Uses exactly the fields equals checks, so equal entries hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + day;
		result = prime * result + ((from == null) ? 0 : from.hashCode());
		result = prime * result + month;
		result = prime * result + ((to == null) ? 0 : to.hashCode());
		result = prime * result + year;
		return result;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(String.valueOf(year));
		sb.append(":").append(month);
		sb.append(":").append(day);
		// from and to must be non-null here; otherwise this throws NullPointerException.
		sb.append("-").append(from.toString());
		sb.append(":").append(to.toString());
		return sb.toString();
	}

}
