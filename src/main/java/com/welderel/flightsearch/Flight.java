/*
 * Holds one itinerary as summary data (dates, designation, route, leg count and total duration)
 * plus the ordered list of its legs. Legs are appended with addLeg and read through getLegs, which
 * creates the list on demand so it is never null.
 */
package com.welderel.flightsearch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Flight implements Serializable 
{
	//flight is the whole object, legs are its segments; the first leg is the first segment, and the last leg is the last segment

	private static final long serialVersionUID = 1L;
	
	protected Date arrivalDate;
	protected Date departureDate;	
	protected String designation;
	protected ArrayList<FlightLeg> leg;
	/**
	 * Stored separately and not computed from the leg list, so it can differ from
	 * getLegs().size().
	 */
	protected Integer numberOfLegs;
	protected String route;
	protected Integer totalDuration;
	
	public void addLeg(FlightLeg leg) 
	{
		// A null leg is ignored, and the list is created on the first real add.
		if( leg != null )
		{
			if( this.leg == null )
			{
				this.leg = new ArrayList<FlightLeg>();
			}
			this.leg.add(leg);
		}
	}
	
	public Date getArrivalDate() {
		return arrivalDate;
	}
	
	public Date getDepartureDate() {
		return departureDate;
	}
	
	public String getDesignation() {
		return designation;
	}
	
	/**
	 * Throws IndexOutOfBoundsException when no legs have been added, and so does getLastLeg.
	 */
	public FlightLeg getFirstLeg()
	{
		List<FlightLeg> legs = getLegs();
		return legs.get(0);
	}
	
	public FlightLeg getLastLeg()
	{
		List<FlightLeg> legs = getLegs();
		return legs.get(legs.size() - 1);
	}
		
	public List<FlightLeg> getLegs()
	{
		if( leg == null )
		{
			leg = new ArrayList<FlightLeg>();
		}
		return leg;
	}
	
	public Integer getNumberOfLegs() {
		return numberOfLegs;
	}
	
	public String getRoute() {
		return route;
	}
	
	public Integer getTotalDuration() 
	{
		return totalDuration == null ? Integer.valueOf(0) : totalDuration;
	}
	/**
	 * True only with two or more legs, so a flight with zero or one leg counts as direct.
	 */
	public boolean isNonDirect() {
    List<FlightLeg> legs = getLegs();
    return (legs != null && legs.size() > 1);
  }
  public void setArrivalDate(Date arrivalDate) {
		this.arrivalDate = arrivalDate;
	}
	
	public void setDepartureDate(Date departureDate) {
		this.departureDate = departureDate;
	}
	
	public void setDesignation(String designation) {
		this.designation = designation;
	}
	
	public void setNumberOfLegs(Integer numberOfLegs) {
		this.numberOfLegs = numberOfLegs;
	}
	
	public void setRoute(String route) {
		this.route = route;
	}
	
	public void setTotalDuration(Integer totalDuration) {
		this.totalDuration = totalDuration;
	}
	
}
