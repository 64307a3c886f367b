/*
 * Groups what is known about one end of a flight leg: the airport and city, the baggage, gate and
 * terminal as Changeable values that carry a changed flag and alert settings, and the times in a
 * FlightTime. FlightLeg holds one of these for departure and one for arrival, and every field may
 * be null.
 */
package com.welderel.flightsearch;

import java.io.Serializable;

public class AirportDetails implements Serializable {

	private static final long serialVersionUID = 1L;
	
	protected Airport airport;
	protected Changeable baggage;
	protected City city;
	protected Changeable gate;
	protected Changeable terminal;
	protected FlightTime time;
	
	public Airport getAirport() {
		return airport;
	}
	
	public Changeable getBaggage() {
		return baggage;
	}
	
	public City getCity() {
		return city;
	}
	
	public Changeable getGate() {
		return gate;
	}
	
	public Changeable getTerminal() {
		return terminal;
	}
	
	public FlightTime getTime() {
		return time;
	}
	
	public void setAirport(Airport airport) {
		this.airport = airport;
	}
		
	public void setBaggage(Changeable baggage) {
		this.baggage = baggage;
	}
		
	public void setCity(City city) {
		this.city = city;
	}
	
	public void setGate(Changeable gate) {
		this.gate = gate;
	}
	
	public void setTerminal(Changeable terminal) {
		this.terminal = terminal;
	}
	
	public void setTime(FlightTime time) {
		this.time = time;
	}

}
