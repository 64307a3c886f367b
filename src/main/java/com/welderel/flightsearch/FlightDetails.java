/*
 * Identifies a flight by carrier code, carrier name and number. FlightLeg keeps one of these for
 * the flight itself and one for the operating flight, and the number defaults to 0 when unset.
 */
package com.welderel.flightsearch;

import java.io.Serializable;

public class FlightDetails implements Serializable 
{

	private static final long serialVersionUID = 1L;
	
	protected String carrierCode;
	protected String carrierName;
	protected int number;
	
	public String getCarrierCode() {
		return carrierCode;
	}
	
	public String getCarrierName() {
		return carrierName;
	}
	
	public int getNumber() {
		return number;
	}
	
	public void setCarrierCode(String carrierCode) {
		this.carrierCode = carrierCode;
	}
	
	public void setCarrierName(String carrierName) {
		this.carrierName = carrierName;
	}
	
	public void setNumber(int number) {
		this.number = number;
	}
	
}
