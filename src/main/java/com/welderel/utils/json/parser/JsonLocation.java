/*
 * Location record filled by Gson from search and details responses, with nested city, state,
 * country and nearest-airport parts. It is Serializable so it can be stored or passed whole.
 * getName trims address names for display, and isValidForParam accepts it for any parameter.
 */
package com.welderel.utils.json.parser;

import com.welderel.ui.ParamValidator;

import java.io.Serializable;

public class JsonLocation implements ParamValidator, Serializable {
	public String type;
	public String name;
	public String placeId;
	public Double lat;
	public Double lon;
	public String timezone;
	public Integer orderByIndex;
	public City city;
	public State state;
	public Country country;
	public NearestAirport nearestAirport;

    /**
     * Type must be non-null whenever name is, or the comparison throws. Example: type "Addresses",
     * name "5 Main St, Springfield" gives "5 Main St"; a name with no comma comes back whole.
     */
    public String getName() {
        String n = name;
        // Addresses keep only their first comma-separated part
        if (n != null  && type.equalsIgnoreCase("addresses")) {
            n = n.split(",")[0];
        }

        return n;
    }



    /**
     * Returns true for every constraint id, so a JsonLocation is never rejected by this check.
     */
    @Override
    public boolean isValidForParam(String apiConstraintId) {
        return true;
    }

    public static class City implements Serializable {
		public String wmId;
		public String code;
		public String name;
    }
    public static class State implements Serializable {
		public String code;
		public String name;
    }
    public static class Country implements Serializable {
		public String code;
		public String name;
    }
    public static class NearestAirport implements Serializable {
		public String name;
		public String code;
    }

}
