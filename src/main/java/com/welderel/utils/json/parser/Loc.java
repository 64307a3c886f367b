/*
 * Plain holder with the same location fields as JsonLocation but without orderByIndex, name
 * trimming or Serializable. Its nested classes are inner, not static, so each instance belongs to
 * an enclosing Loc.
 */
package com.welderel.utils.json.parser;

public class Loc {
	public String type;
	public String name;
	public String placeId;
	public Double lat;
	public Double lon;
	public String timezone;
	public City city;
	public State state;
	public Country country;
	public NearestAirport nearestAirport;
	
	
	public class City {
		public String wmId;
		public String code;
		public String name;
		
	}
	public class State {
		public String code;
		public String name;
	}
	public class Country {
		public String code;
		public String name;
	}
	public class NearestAirport {
		public String name;
		public String code;
	}

	
	
}
