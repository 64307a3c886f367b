package com.galletix.carbooking;

import java.io.Serializable;

public class CarBookingRentReference$WmUrlParams implements Serializable {

	private static final long serialVersionUID = 2569288863730293446L;
	public String name;
	public String value;
	
	/**
	 * n becomes name and v becomes value; neither is checked for null.
	 */
	public CarBookingRentReference$WmUrlParams(String n, String v) {
		name = n;
		value = v;
	}

}
