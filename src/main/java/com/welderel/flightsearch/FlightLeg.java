/*
 * Describes one segment as plain data: origin and destination codes, stop count, frequency,
 * departure and arrival details, air and block durations, an effective period, equipment, and two
 * sets of flight identifiers. Getters hand back the held objects themselves, so changing a
 * returned object changes the leg.
 */
package com.welderel.flightsearch;

import java.io.Serializable;

public class FlightLeg implements Serializable 
{
	//a leg is one segment of a flight
	private static final long serialVersionUID = 1L;
	
	/**
	 * A leg-level designation, independent of the one on Flight.
	 */
	protected String designation;
	protected String frequency;
	protected String fromAirport;
	/**
	 * isDirect and numberOfStops are set independently, and nothing here keeps them consistent.
	 */
	protected boolean isDirect;
	protected int numberOfStops;
	/**
	 * Origin and destination are bare code strings, separate from the Airport objects inside
	 * departure and arrival.
	 */
	protected String toAirport;
	protected AirportDetails arrival;
	/**
	 * Air time and block time are both Duration pairs of a scheduled and an actual value.
	 */
	protected Duration airTime;
	/**
	 * Kept as text and never parsed here.
	 */
	protected String arrivalDayOffset;	
	protected Duration blockTime;
	protected AirportDetails departure;	
	protected DateDuration effective;
	/**
	 * Equipment reuses Changeable, so it carries a changed flag and alert settings alongside its
	 * name.
	 */
	protected Changeable equipment;
	protected FlightDetails flightDetails;
	/**
	 * Filled separately from flightDetails, and either one may be null.
	 */
	protected FlightDetails operatedByFlightDetails;
	
	public Duration getAirTime() {
		return airTime;
	}
	public AirportDetails getArrival() {
		return arrival;
	}
	public String getArrivalDayOffset() {
		return arrivalDayOffset;
	}
	public Duration getBlockTime() {
		return blockTime;
	}
	public AirportDetails getDeparture() {
		return departure;
	}
		
	public String getDesignation() {
		return designation;
	}
	
	public DateDuration getEffective() {
		return effective;
	}
		
	public Changeable getEquipment() {
		return equipment;
	}
	
	public FlightDetails getFlightDetails() {
		return flightDetails;
	}
	
	public String getFrequency() {
		return frequency;
	}
			
	public String getFromAirport() {
		return fromAirport;
	}
		
	public int getNumberOfStops() {
		return numberOfStops;
	}
	
	public FlightDetails getOperatedByFlightDetails() {
		return operatedByFlightDetails;
	}
	
	public String getToAirport() {
		return toAirport;
	}
													
	public boolean isIsDirect() {
		return isDirect;
	}
	
	public void setAirTime(Duration airTime) {
		this.airTime = airTime;
	}
	
	public void setArrival(AirportDetails arrival) {
		this.arrival = arrival;
	}
		
	public void setArrivalDayOffset(String arrivalDayOffset) {
		this.arrivalDayOffset = arrivalDayOffset;
	}
								
	public void setBlockTime(Duration blockTime) {
		this.blockTime = blockTime;
	}
	
	public void setDeparture(AirportDetails departure) {
		this.departure = departure;
	}
			
	public void setDesignation(String designation) {
		this.designation = designation;
	}
	
	public void setEffective(DateDuration effective) {
		this.effective = effective;
	}
	
	public void setEquipment(Changeable equipment) {
		this.equipment = equipment;
	}
	
	public void setFlightDetails(FlightDetails flightDetails) {
		this.flightDetails = flightDetails;
	}
		
	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}
		
	public void setFromAirport(String fromAirport) {
		this.fromAirport = fromAirport;
	}
		
	public void setIsDirect(boolean isDirect) {
		this.isDirect = isDirect;
	}
	
	public void setNumberOfStops(int numberOfStops) {
		this.numberOfStops = numberOfStops;
	}
	
	public void setOperatedByFlightDetails(FlightDetails operatedByFlightDetails) {
		this.operatedByFlightDetails = operatedByFlightDetails;
	}
	
	public void setToAirport(String toAirport) {
		this.toAirport = toAirport;
	}
		
}
