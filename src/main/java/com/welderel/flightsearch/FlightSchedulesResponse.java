/*
 * Carries a schedule search result: the flight list, the airports searched, a record count, and a
 * status with its message.
 */
package com.welderel.flightsearch;

import java.io.Serializable;
import java.util.List;

public class FlightSchedulesResponse implements Serializable 
{

	private static final long serialVersionUID = 1L;
	
	private List<Flight> flights;
	private String fromAirport;
	private String message;
	/**
	 * Stored as reported and not checked against the size of flights.
	 */
	private Integer numberOfRecords;
	private String status;
	private String toAirport;
	
	/**
	 * Joins origin, destination, record count and status with colons, for example "OSL:BGO:5:OK".
	 * Null fields appear as the text "null".
	 */
	public String generateKeyPrefix() {
		return fromAirport + ":" + toAirport+ ":" + numberOfRecords + ":" + status;
	}
	public List<Flight> getFlights() {
		return flights;
	}
	public String getFromAirport() {
		return fromAirport;
	}
	public String getMessage() {
		return message;
	}
	public Integer getNumberOfRecords() {
		return numberOfRecords;
	}
	public String getStatus() {
		return status;
	}
	public String getToAirport() {
		return toAirport;
	}
	/**
	 * The comparison is exact and case-sensitive, so only the status "OK" passes and a null status
	 * gives false.
	 */
	public boolean isOk()
	{
		return "OK".equals(status);
	}
	public void setFlights(List<Flight> flights) {
		this.flights = flights;
	}
	public void setFromAirport(String fromAirport) {
		this.fromAirport = fromAirport;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setNumberOfRecords(Integer numberOfRecords) {
		this.numberOfRecords = numberOfRecords;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setToAirport(String toAirport) {
		this.toAirport = toAirport;
	}
	
}
