package com.welderel;

import com.welderel.flightstatus.Airline;

import java.io.Serializable;
import java.util.Date;

/**
 * User search entry
 * 
 */
public class FlightStatusActivity$SearchEntry implements Serializable, Comparable<FlightStatusActivity$SearchEntry>{

	private static final long serialVersionUID = 1L;

	public final Airline airline;
	public final int flight;
	public final int year;
	public final int month;
	public final int day;

	public FlightStatusActivity$SearchEntry(Airline airline, int flight, int year, int month, int day) {
		this.airline = airline;
		this.flight = flight;
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/**
	 * Orders by date only (year, then month, then day); airline and flight are ignored. Two
	 * searches on the same day compare as 0 even when equals() is false. Subtraction cannot
	 * overflow for date-sized fields.
	 */
	public int compareTo(FlightStatusActivity$SearchEntry other) {
		int diffYear = this.year - other.year;
		int diffMonth = this.month - other.month;
		int diffDay = this.day - other.day;
		int result = 0;
		if (diffYear != 0) {
			result = diffYear;
		} else if (diffMonth != 0) {
			result = diffMonth;
		} else if (diffDay != 0) {
			result = diffDay;
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj){
			return true;
		}
		if (obj == null){
			return false;
		}
		if (getClass() != obj.getClass()){
			return false;
		}
		FlightStatusActivity$SearchEntry other = (FlightStatusActivity$SearchEntry) obj;
		// A null airline equals only another null airline.
		if (this.airline == null) {
			if (other.airline != null){
				return false;
			}
		} else if (!this.airline.equals(other.airline)){
			return false;
		}
		if (this.day != other.day){
			return false;
		} else if (this.flight != other.flight){
			return false;
		} else if (this.month != other.month){
			return false;
		} else if (this.year != other.year){
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals(), so equal entries hash alike as recent-map values.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.airline == null) ? 0 : this.airline.hashCode());
		result = prime * result + this.day;
		result = prime * result + this.flight;
		result = prime * result + this.month;
		result = prime * result + this.year;
		return result;
	}

	/**
	 * Local start of day; month is zero-based.
	 */
	public Date getEntryLocalDate() {
		return FlightStatusActivity.buildDate(this.year, this.month, this.day);
	}

}
